package me.asmin.wirelessredstone.listener;

import java.util.Optional;
import java.util.UUID;

import me.asmin.wirelessredstone.AsminWirelessRedstone;
import me.asmin.wirelessredstone.manager.GroupManager;
import me.asmin.wirelessredstone.model.BlockKey;
import me.asmin.wirelessredstone.model.BlockRole;
import me.asmin.wirelessredstone.model.GroupName;
import me.asmin.wirelessredstone.model.WirelessGroup;
import me.asmin.wirelessredstone.tool.ConnectorTool;
import me.asmin.wirelessredstone.util.BlockKeys;
import me.asmin.wirelessredstone.util.BlockTypes;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockDamageEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

/**
 * Handles in-world use of the Wireless Connector. It requires permission and cancels the
 * interaction for the tool.
 *
 * <p>Right-clicking a supported block with the tool adds it to the tool's group; left-clicking a
 * managed block removes it. Using, placing and mining with the tool are cancelled
 * ({@link PlayerInteractEvent}, {@link BlockPlaceEvent}, {@link BlockDamageEvent}).
 */
public final class ConnectorToolListener implements Listener {

    private final AsminWirelessRedstone plugin;
    private final GroupManager groups;
    private final ConnectorTool tool;

    public ConnectorToolListener(AsminWirelessRedstone plugin, GroupManager groups,
            ConnectorTool tool) {
        this.plugin = plugin;
        this.groups = groups;
        this.tool = tool;
    }

    /**
     * HIGHEST so the cancel below applies before MONITOR listeners, including RedstoneListener,
     * see the interaction.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onInteract(PlayerInteractEvent event) {
        ItemStack item = event.getItem();
        if (!tool.isTool(item)) {
            return;
        }
        // The connector tool never triggers normal interactions.
        event.setCancelled(true);

        Player player = event.getPlayer();
        EquipmentSlot hand = event.getHand();
        // Ignore the offhand half of a two-hand event so an action is processed exactly once.
        if (hand == EquipmentSlot.OFF_HAND
                && tool.isTool(player.getInventory().getItemInMainHand())) {
            return;
        }
        if (!player.hasPermission("asminwireless.use")) {
            message(player, "You do not have permission to manage wireless groups.", NamedTextColor.RED);
            return;
        }

        Action action = event.getAction();
        // Permission is checked before the null block, so clicking air without permission still
        // shows the message.
        Block clicked = event.getClickedBlock();
        // Clicking air has no target block.
        if (clicked == null) {
            return;
        }
        if (action == Action.LEFT_CLICK_BLOCK) {
            // Left click removes the targeted managed block.
            handleRemove(player, clicked);
        } else if (action == Action.RIGHT_CLICK_BLOCK) {
            handleAdd(player, clicked, item, hand);
        }
    }

    private void handleAdd(Player player, Block block, ItemStack item, EquipmentSlot hand) {
        BlockRole role = BlockTypes.roleOf(block.getType());
        // A null role means the block type is unsupported; otherwise the role decides between
        // transmitter and receiver.
        if (role == null) {
            message(player, "Unsupported block. Supported: " + BlockTypes.supportedNames(),
                    NamedTextColor.RED);
            return;
        }

        BlockKey key = BlockKeys.of(block);
        // Checked before any group is created, so an unbound connector does not create a group for
        // a block that cannot join.
        if (groups.isManaged(key)) {
            message(player, "That block already belongs to a wireless group.", NamedTextColor.YELLOW);
            return;
        }

        Optional<UUID> boundId = tool.groupId(item);
        WirelessGroup group;
        // A bound group id takes precedence over any creation name on the item.
        if (boundId.isPresent()) {
            group = groups.byId(boundId.get()).orElse(null);
            if (group == null) {
                // The bound group was deleted.
                message(player, "That group no longer exists.", NamedTextColor.RED);
                return;
            }
        } else {
            // An unbound connector only carries the name of the group to create.
            String rawName = tool.creationName(item).orElse(null);
            if (rawName == null) {
                message(player, "This connector has no group. Use /wireless tool <group>.",
                        NamedTextColor.RED);
                return;
            }
            GroupName name;
            try {
                // A rejected name throws IllegalArgumentException, and its message is shown to the
                // player as-is.
                name = GroupName.parse(rawName);
            } catch (IllegalArgumentException e) {
                message(player, e.getMessage(), NamedTextColor.RED);
                return;
            }
            if (groups.nameExists(name)) {
                message(player, "A group with that name already exists.", NamedTextColor.RED);
                return;
            }
            // Create the group owned by this player, bind the tool to it and put the bound item
            // back into the hand it was used from.
            group = groups.create(player.getUniqueId(), name);
            ItemStack updated = tool.bind(item, group.id(), group.displayName());
            // The stack returned by bind goes back into the hand the click came from.
            setItem(player, hand, updated);
        }

        // Applied to bound and newly created groups alike.
        if (!groups.canManage(player.getUniqueId(), player.hasPermission("asminwireless.admin"), group)) {
            message(player, "You can only edit your own groups.", NamedTextColor.RED);
            return;
        }

        GroupManager.AddResult result = groups.add(group, key, role);
        // Any other result sends no message.
        switch (result) {
            case OK -> {
                String type = role == BlockRole.TRANSMITTER ? "Transmitter" : "Receiver";
                // Size is read after the add, e.g. "Receiver added to Lamps (3/16)".
                String text = type + " added to " + group.displayName()
                        + " (" + group.size() + "/" + groups.maxBlocks() + ")";
                feedback(player, text, NamedTextColor.GREEN);
            }
            case FULL -> message(player, "This group is full.", NamedTextColor.RED);
            case ALREADY_MANAGED -> message(player, "That block already belongs to a group.", NamedTextColor.YELLOW);
            case GROUP_MISSING -> message(player, "That group no longer exists.", NamedTextColor.RED);
            default -> {
            }
        }
    }

    private void handleRemove(Player player, Block block) {
        BlockKey key = BlockKeys.of(block);
        Optional<WirelessGroup> found = groups.at(key);
        if (found.isEmpty()) {
            message(player, "That block is not part of a wireless group.", NamedTextColor.YELLOW);
            return;
        }
        WirelessGroup group = found.get();
        if (!groups.canManage(player.getUniqueId(), player.hasPermission("asminwireless.admin"), group)) {
            message(player, "You can only edit your own groups.", NamedTextColor.RED);
            return;
        }
        GroupManager.RemoveResult result = groups.remove(key);
        // A null result sends no feedback.
        if (result == null) {
            return;
        }
        // When the last block goes, the group itself is removed, so no count is shown.
        String text = result.groupRemoved()
                ? "Removed from " + result.group().displayName() + " (group is now empty)"
                : "Removed from " + result.group().displayName() + " ("
                        + result.group().size() + "/" + groups.maxBlocks() + ")";
        feedback(player, text, NamedTextColor.YELLOW);
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onBlockDamage(BlockDamageEvent event) {
        // Only the main hand is checked because mining uses the main hand.
        if (tool.isTool(event.getPlayer().getInventory().getItemInMainHand())) {
            event.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onPlace(BlockPlaceEvent event) {
        // The tool is an edit instrument, not a build block: placing is cancelled while it is in
        // the placing hand or the off hand.
        if (tool.isTool(event.getItemInHand())
                || tool.isTool(event.getPlayer().getInventory().getItemInOffHand())) {
            event.setCancelled(true);
        }
    }

    private void setItem(Player player, EquipmentSlot hand, ItemStack item) {
        if (hand == EquipmentSlot.OFF_HAND) {
            player.getInventory().setItemInOffHand(item);
        } else {
            player.getInventory().setItemInMainHand(item);
        }
    }

    private void message(Player player, String text, NamedTextColor color) {
        player.sendMessage(Component.text(text, color));
    }

    /** Send add/remove feedback on the action bar when configured, otherwise as chat. */
    private void feedback(Player player, String text, NamedTextColor color) {
        Component component = Component.text(text, color);
        if (plugin.actionBarFeedback()) {
            player.sendActionBar(component);
        } else {
            player.sendMessage(component);
        }
    }
}

/*
 * Makes and reads the connector item, a redstone torch whose persistent data holds either the name
 * of a group still to be created or the id of a bound group. creationTool and boundTool make new
 * items, and bind turns a held item into a bound one. groupId, creationName and isTool read the
 * data back through read, which ignores every other material. The plugin builds both keys once, so
 * items written by one call can be read by the others.
 */
package me.asmin.wirelessredstone.tool;

import java.util.Optional;
import java.util.UUID;

import me.asmin.wirelessredstone.AsminWirelessRedstone;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

/**
 * The Wireless Connector item. A creation connector carries the name of the group to create; a
 * bound connector carries a group id and no creation name. Both live in the item's persistent
 * data, so only items made here count as connectors.
 */
public final class ConnectorTool {

    /**
     * read checks this type before it looks at any data, so the same keys on another material are
     * not treated as a connector.
     */
    private static final Material MATERIAL = Material.REDSTONE_TORCH;

    /**
     * Both keys are namespaced by the plugin's name, so they do not clash with other plugins' data
     * on the same item.
     */
    private final NamespacedKey groupKey;
    private final NamespacedKey createKey;

    public ConnectorTool(AsminWirelessRedstone plugin) {
        this.groupKey = new NamespacedKey(plugin, "connector_group");
        this.createKey = new NamespacedKey(plugin, "connector_create");
    }

    /**
     * Only the creation key is set, so groupId stays empty until bind runs on this item.
     */
    public ItemStack creationTool(String name) {
        ItemStack item = new ItemStack(MATERIAL);
        ItemMeta meta = item.getItemMeta();
        meta.getPersistentDataContainer().set(createKey, PersistentDataType.STRING, name);
        meta.displayName(displayName("new group " + name));
        item.setItemMeta(meta);
        return item;
    }

    public ItemStack boundTool(UUID groupId, String displayName) {
        return bind(new ItemStack(MATERIAL), groupId, displayName);
    }

    /**
     * Returns a copy of the item bound to the group, with any creation name removed; the caller
     * puts it back in the hand.
     */
    public ItemStack bind(ItemStack item, UUID groupId, String displayName) {
        ItemStack bound = item.clone();
        ItemMeta meta = bound.getItemMeta();
        // The creation name is removed before the group id is written, so a bound item never
        // carries both keys and creationName reads empty from then on.
        meta.getPersistentDataContainer().remove(createKey);
        meta.getPersistentDataContainer().set(groupKey, PersistentDataType.STRING, groupId.toString());
        meta.displayName(displayName(displayName));
        // getItemMeta gives a copy, so none of the changes above reach the stack until the meta is
        // set back.
        bound.setItemMeta(meta);
        return bound;
    }

    public Optional<UUID> groupId(ItemStack item) {
        // A stored string that is not a UUID makes UUID.fromString throw IllegalArgumentException
        // instead of giving empty.
        return read(item, groupKey).map(UUID::fromString);
    }

    public Optional<String> creationName(ItemStack item) {
        return read(item, createKey);
    }

    /**
     * False for null, air and any item that carries neither a group id nor a creation name.
     */
    public boolean isTool(ItemStack item) {
        return read(item, groupKey).isPresent() || read(item, createKey).isPresent();
    }

    public void give(Player player, ItemStack item) {
        player.getInventory().addItem(item);
    }

    private Optional<String> read(ItemStack item, NamespacedKey key) {
        // Null and every other material return empty before any meta is read; this also covers
        // air.
        if (item == null || item.getType() != MATERIAL) return Optional.empty();
        ItemMeta meta = item.getItemMeta();
        return meta == null ? Optional.empty()
                : Optional.ofNullable(meta.getPersistentDataContainer().get(key, PersistentDataType.STRING));
    }

    private static Component displayName(String group) {
        // Creation items pass "new group <name>" here, and bound items pass the caller's display
        // name.
        return Component.text("Wireless Connector: ", NamedTextColor.AQUA).append(Component.text(group, NamedTextColor.YELLOW));
    }
}

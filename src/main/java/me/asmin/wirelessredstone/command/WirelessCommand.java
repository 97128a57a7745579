/*
 * Handles the /wireless command and its tab completion for players only. The first argument picks
 * a subcommand case-insensitively, and each handler checks its own arguments before acting. Group
 * lookup, ownership and listing go to GroupManager, with the caller's admin permission passed in
 * so admins can reach groups they do not own. Create and tool do not change groups directly; they
 * hand the player a connector item from ConnectorTool. Every reply is an Adventure text component,
 * and onCommand returns true on every path.
 */
package me.asmin.wirelessredstone.command;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.stream.Collectors;

import me.asmin.wirelessredstone.AsminWirelessRedstone;
import me.asmin.wirelessredstone.manager.GroupManager;
import me.asmin.wirelessredstone.model.GroupName;
import me.asmin.wirelessredstone.model.WirelessGroup;
import me.asmin.wirelessredstone.util.BlockTypes;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public final class WirelessCommand implements CommandExecutor, TabCompleter {
   /**
    * USE gates every subcommand and all completion; ADMIN unlocks list --all, reload and cleanup,
    * and widens group lookup and management to every owner.
    */
   private static final String USE = "asminwireless.use";
   private static final String ADMIN = "asminwireless.admin";
   private final AsminWirelessRedstone plugin;
   private final GroupManager groups;

   public WirelessCommand(AsminWirelessRedstone plugin, GroupManager groups) {
      this.plugin = plugin;
      this.groups = groups;
   }

   /**
    * Returning true everywhere means the server never falls back to printing the plugin.yml usage
    * text. Non-players are rejected before the permission check.
    */
   public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
      if (!(sender instanceof Player player)) {
         sender.sendMessage(Component.text("This command can only be used by a player.", NamedTextColor.RED));
         return true;
      } else if (!player.hasPermission(USE)) {
         player.sendMessage(Component.text("You do not have permission to use this command.", NamedTextColor.RED));
         return true;
      } else if (args.length == 0 || args[0].equalsIgnoreCase("help")) {
         this.help(player);
         return true;
      } else {
         // Lowercasing with Locale.ROOT makes "CREATE" match "create". tool/edit and delete/remove
         // are aliases that share one handler.
         String sub = args[0].toLowerCase(Locale.ROOT);
         switch (sub) {
            case "create":
               this.create(player, args);
               break;
            case "tool":
            case "edit":
               this.tool(player, args);
               break;
            case "list":
               this.list(player, args);
               break;
            case "info":
               this.info(player, args);
               break;
            case "delete":
            case "remove":
               this.delete(player, args);
               break;
            case "rename":
               this.rename(player, args);
               break;
            case "modify":
               this.modify(player, args);
               break;
            case "reload":
               this.reload(player);
               break;
            case "cleanup":
               this.cleanup(player);
               break;
            default:
               player.sendMessage(Component.text("Unknown subcommand. Use /wireless help.", NamedTextColor.RED));
         }

         return true;
      }
   }

   /**
    * Only validates the name and gives a creation connector that carries the display name; no
    * group is stored here. GroupName.parse reports bad input as IllegalArgumentException, and its
    * message is shown to the player as is.
    */
   private void create(Player player, String[] args) {
      if (args.length < 2) {
         player.sendMessage(Component.text("Usage: /wireless create <name>", NamedTextColor.RED));
      } else {
         GroupName name;
         try {
            name = GroupName.parse(args[1]);
         } catch (IllegalArgumentException ex) {
            player.sendMessage(Component.text(ex.getMessage(), NamedTextColor.RED));
            return;
         }

         // Compares the parsed name, so uniqueness is checked against whatever form
         // GroupName.parse produces rather than the raw argument.
         if (this.groups.nameExists(name)) {
            player.sendMessage(Component.text("A group with that name already exists.", NamedTextColor.RED));
         } else {
            ItemStack item = this.plugin.getConnectorTool().creationTool(name.displayName());
            this.plugin.getConnectorTool().give(player, item);
            player.sendMessage(Component.text("Connector received. Right-click a supported block to create group ", NamedTextColor.GREEN).append(Component.text(name.displayName(), NamedTextColor.YELLOW)).append(Component.text(".", NamedTextColor.GREEN)));
         }
      }
   }

   /**
    * Unlike info, this needs canManage as well as a successful lookup. The connector is bound to
    * the group's id, with the display name passed alongside it.
    */
   private void tool(Player player, String[] args) {
      if (args.length < 2) {
         player.sendMessage(Component.text("Usage: /wireless tool <group>", NamedTextColor.RED));
      } else {
         WirelessGroup group = this.find(player, args[1]).orElse(null);
         if (group == null) {
            player.sendMessage(Component.text("No such group.", NamedTextColor.RED));
         } else if (!this.canManage(player, group)) {
            player.sendMessage(Component.text("You can only edit your own groups.", NamedTextColor.RED));
         } else {
            ItemStack item = this.plugin.getConnectorTool().boundTool(group.id(), group.displayName());
            this.plugin.getConnectorTool().give(player, item);
            player.sendMessage(Component.text("Connector for ", NamedTextColor.GREEN).append(Component.text(group.displayName(), NamedTextColor.YELLOW)).append(Component.text(" received.", NamedTextColor.GREEN)));
         }
      }
   }

   private void list(Player player, String[] args) {
      // "--all" is recognised only as the second argument and matched case-insensitively. Any
      // other second argument is ignored and the own-groups listing is shown.
      boolean all = args.length >= 2 && args[1].equalsIgnoreCase("--all");
      if (all && !player.hasPermission(ADMIN)) {
         player.sendMessage(Component.text("You do not have permission to list all groups.", NamedTextColor.RED));
      } else {
         // The result is copied into an ArrayList so the sort below reorders this copy rather than
         // the collection GroupManager returned.
         List<WirelessGroup> result = new ArrayList<>(this.groups.accessible(player.getUniqueId(), all));
         if (result.isEmpty()) {
            player.sendMessage(Component.text("No wireless groups.", NamedTextColor.GRAY));
         } else {
            result.sort(Comparator.comparing(WirelessGroup::displayName, String.CASE_INSENSITIVE_ORDER));
            player.sendMessage(Component.text("Wireless groups (" + result.size() + "):", NamedTextColor.GOLD));

            for (WirelessGroup group : result) {
               // Only shown in --all mode: the first 8 characters of the owner's UUID string,
               // which is the first dash-separated block.
               String owner = all ? " owner=" + group.owner().toString().substring(0, 8) : "";
               player.sendMessage(Component.text(" - ", NamedTextColor.GRAY).append(Component.text(group.displayName(), NamedTextColor.YELLOW)).append(Component.text(" tx=" + group.transmitters().size() + " rx=" + group.receivers().size() + " signal=" + group.signal() + owner, NamedTextColor.DARK_GRAY)));
            }
         }
      }
   }

   /**
    * Read-only, so only a successful lookup is needed, not canManage. At most 8 transmitters and 8
    * receivers are printed.
    */
   private void info(Player player, String[] args) {
      if (args.length < 2) {
         player.sendMessage(Component.text("Usage: /wireless info <group>", NamedTextColor.RED));
      } else {
         WirelessGroup group = this.find(player, args[1]).orElse(null);
         if (group == null) {
            player.sendMessage(Component.text("No such group.", NamedTextColor.RED));
         } else {
            player.sendMessage(Component.text("Group: ", NamedTextColor.GOLD).append(Component.text(group.displayName(), NamedTextColor.YELLOW)));
            player.sendMessage(Component.text("ID: " + group.id(), NamedTextColor.DARK_GRAY));
            player.sendMessage(Component.text("Owner: " + group.owner(), NamedTextColor.GRAY));
            player.sendMessage(Component.text("Transmitters: " + group.transmitters().size() + ", receivers: " + group.receivers().size() + ", signal: " + group.signal(), NamedTextColor.GRAY));
            group.transmitters().stream().limit(8L).forEach(key -> player.sendMessage(Component.text(" TX ", NamedTextColor.RED).append(Component.text(key.toString(), NamedTextColor.DARK_GRAY))));
            group.receivers().stream().limit(8L).forEach(key -> player.sendMessage(Component.text(" RX ", NamedTextColor.GREEN).append(Component.text(key.toString(), NamedTextColor.DARK_GRAY))));
            // Counts the entries left out of the two capped lists. For example, with 10
            // transmitters, 3 receivers and size() 13, that gives 13 - 8 - 3 = 2 more.
            int hidden = group.size() - Math.min(8, group.transmitters().size()) - Math.min(8, group.receivers().size());
            if (hidden > 0) {
               player.sendMessage(Component.text(" ... and " + hidden + " more", NamedTextColor.DARK_GRAY));
            }
         }
      }
   }

   private void delete(Player player, String[] args) {
      if (args.length < 2) {
         player.sendMessage(Component.text("Usage: /wireless delete <group>", NamedTextColor.RED));
      } else {
         WirelessGroup group = this.find(player, args[1]).orElse(null);
         if (group == null) {
            player.sendMessage(Component.text("No such group.", NamedTextColor.RED));
         } else if (!this.canManage(player, group)) {
            player.sendMessage(Component.text("You can only edit your own groups.", NamedTextColor.RED));
         } else {
            // The success message reads displayName from the group object the handler already
            // holds.
            this.groups.delete(group);
            player.sendMessage(Component.text("Deleted group " + group.displayName() + ".", NamedTextColor.GREEN));
         }
      }
   }

   private void rename(Player player, String[] args) {
      if (args.length < 3) {
         player.sendMessage(Component.text("Usage: /wireless rename <group> <newName>", NamedTextColor.RED));
      } else {
         WirelessGroup group = this.find(player, args[1]).orElse(null);
         if (group == null) {
            player.sendMessage(Component.text("No such group.", NamedTextColor.RED));
         } else if (!this.canManage(player, group)) {
            player.sendMessage(Component.text("You can only edit your own groups.", NamedTextColor.RED));
         } else {
            GroupName newName;
            try {
               newName = GroupName.parse(args[2]);
            } catch (IllegalArgumentException ex) {
               player.sendMessage(Component.text(ex.getMessage(), NamedTextColor.RED));
               return;
            }

            // A false result from GroupManager.rename is reported as a name clash. Name syntax
            // errors are caught earlier by GroupName.parse.
            if (!this.groups.rename(group, newName)) {
               player.sendMessage(Component.text("A group with that name already exists.", NamedTextColor.RED));
            } else {
               player.sendMessage(Component.text("Group renamed to " + group.displayName() + ".", NamedTextColor.GREEN));
            }
         }
      }
   }

   private void modify(Player player, String[] args) {
      if (args.length >= 4 && args[1].equalsIgnoreCase("name")) {
         // Rebuilds the arguments in rename's layout, with the group at index 1 and the new name
         // at index 2, so rename's own length check and messages apply unchanged.
         this.rename(player, new String[]{"rename", args[2], args[3]});
      } else {
         player.sendMessage(Component.text("Usage: /wireless modify name <group> <newName>", NamedTextColor.RED));
      }
   }

   private void reload(Player player) {
      if (!player.hasPermission(ADMIN)) {
         player.sendMessage(Component.text("You do not have permission to reload the plugin.", NamedTextColor.RED));
      } else {
         // Reloads the config first and then the groups, through the plugin.
         this.plugin.reloadPluginData();
         player.sendMessage(Component.text("Configuration and groups reloaded.", NamedTextColor.GREEN));
      }
   }

   private void cleanup(Player player) {
      if (!player.hasPermission(ADMIN)) {
         player.sendMessage(Component.text("You do not have permission to clean up groups.", NamedTextColor.RED));
      } else {
         // The reported number is whatever cleanupLoaded returns as its count of removed
         // locations.
         int removed = this.groups.cleanupLoaded();
         player.sendMessage(Component.text("Removed " + removed + " stale loaded block location(s).", NamedTextColor.GREEN));
      }
   }

   /**
    * Passing the admin flag lets admins resolve groups they do not own; how the query text is
    * matched is left to GroupManager.
    */
   private Optional<WirelessGroup> find(Player player, String query) {
      return this.groups.find(player.getUniqueId(), player.hasPermission(ADMIN), query);
   }

   private boolean canManage(Player player, WirelessGroup group) {
      return this.groups.canManage(player.getUniqueId(), player.hasPermission(ADMIN), group);
   }

   private void help(Player player) {
      player.sendMessage(Component.text("AsminWirelessRedstone commands:", NamedTextColor.GOLD));
      player.sendMessage(Component.text("/wireless create <name>", NamedTextColor.YELLOW).append(Component.text(" - receive a connector tool", NamedTextColor.GRAY)));
      player.sendMessage(Component.text("/wireless tool <group>", NamedTextColor.YELLOW).append(Component.text(" - receive a connector for a group", NamedTextColor.GRAY)));
      player.sendMessage(Component.text("/wireless list [--all] / info <group>", NamedTextColor.YELLOW).append(Component.text(" - inspect groups", NamedTextColor.GRAY)));
      player.sendMessage(Component.text("/wireless rename <group> <new> / delete <group>", NamedTextColor.YELLOW));
      player.sendMessage(Component.text("/wireless reload / cleanup", NamedTextColor.YELLOW).append(Component.text(" - admin maintenance", NamedTextColor.GRAY)));
      player.sendMessage(Component.text("Connector: right-click to add, left-click to remove.", NamedTextColor.GRAY));
      player.sendMessage(Component.text("Supported: " + BlockTypes.supportedNames(), NamedTextColor.DARK_GRAY));
   }

   /**
    * Only primary subcommand names are suggested, but typed aliases such as edit or remove are
    * still dispatched by onCommand. Group names are suggested as the second argument for info,
    * delete, tool, rename and edit. For rename, the third argument gets a fixed placeholder.
    */
   public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
      if (!(sender instanceof Player player)) return List.of();
      if (!player.hasPermission(USE)) return List.of();
      if (args.length == 1) return this.filter(List.of("create", "tool", "list", "info", "delete", "rename", "reload", "cleanup", "help"), args[0]);
      if (args.length == 2) {
         String sub = args[0].toLowerCase(Locale.ROOT);
         if (sub.equals("list")) return this.filter(List.of("--all"), args[1]);
         if (sub.equals("info") || sub.equals("delete") || sub.equals("tool") || sub.equals("rename") || sub.equals("edit")) {
            boolean admin = player.hasPermission(ADMIN);
            // Suggests the names of the groups this player can access, which is every group for
            // admins, sorted case-insensitively before filtering.
            return this.filter(this.groups.accessible(player.getUniqueId(), admin).stream().map(WirelessGroup::displayName).sorted(String.CASE_INSENSITIVE_ORDER).collect(Collectors.toList()), args[1]);
         }
      }
      if (args.length == 3 && args[0].equalsIgnoreCase("rename")) return this.filter(List.of("new_name"), args[2]);
      return List.of();
   }

   private List<String> filter(List<String> options, String prefix) {
      // Matching is a case-insensitive prefix test. A null or empty prefix matches every option,
      // so a blank argument lists them all.
      String value = prefix == null ? "" : prefix.toLowerCase(Locale.ROOT);
      return options.stream().filter(option -> option.toLowerCase(Locale.ROOT).startsWith(value)).collect(Collectors.toList());
   }
}

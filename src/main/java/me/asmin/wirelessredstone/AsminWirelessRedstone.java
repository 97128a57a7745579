/*
 * Bukkit plugin entry point that wires every part to one shared GroupManager. On enable it writes
 * the default config if absent, loads groups, then builds the connector tool, the command and
 * three event listeners around that manager. A full refresh of loaded group blocks runs on a later
 * server tick rather than inside onEnable. Group changes are written through scheduleSave, which
 * merges bursts of calls into one delayed save. On disable, any pending delayed save is dropped
 * and replaced by an immediate one.
 */
package me.asmin.wirelessredstone;

import me.asmin.wirelessredstone.command.WirelessCommand;
import me.asmin.wirelessredstone.listener.BlockLifecycleListener;
import me.asmin.wirelessredstone.listener.ConnectorToolListener;
import me.asmin.wirelessredstone.listener.RedstoneListener;
import me.asmin.wirelessredstone.manager.GroupManager;
import me.asmin.wirelessredstone.tool.ConnectorTool;

import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

public final class AsminWirelessRedstone extends JavaPlugin {
   /**
    * Null until onEnable runs, which is why onDisable and the delayed save task both check it
    * before saving.
    */
   private GroupManager groupManager;
   private ConnectorTool connectorTool;
   private BukkitTask saveTask;

   public void onEnable() {
      this.saveDefaultConfig();
      this.groupManager = new GroupManager(this);
      this.groupManager.load();
      this.connectorTool = new ConnectorTool(this);
      this.registerCommand();
      this.getServer().getPluginManager().registerEvents(new RedstoneListener(this, this.groupManager), this);
      this.getServer().getPluginManager().registerEvents(new BlockLifecycleListener(this, this.groupManager), this);
      this.getServer().getPluginManager().registerEvents(new ConnectorToolListener(this, this.groupManager, this.connectorTool), this);
      // Queued with runTask so the refresh happens after enabling has finished, not during it.
      this.getServer().getScheduler().runTask(this, this.groupManager::refreshAllLoaded);
      this.getLogger().info("AsminWirelessRedstone enabled (Paper/Purpur 1.20.4).");
   }

   public void onDisable() {
      // The pending debounced save is cancelled first so it cannot run after shutdown; the
      // immediate saveNow below then writes the current state.
      if (this.saveTask != null) {
         this.saveTask.cancel();
         this.saveTask = null;
      }

      if (this.groupManager != null) {
         this.groupManager.saveNow();
      }

      this.getLogger().info("AsminWirelessRedstone disabled.");
   }

   public void scheduleSave() {
      // Debounce: coalesce multiple changes into one write.
      if (this.saveTask != null && !this.saveTask.isCancelled()) return;
      // A missing key gives 40 ticks, and a configured 0 or negative value is raised to 1 tick.
      long delay = Math.max(1L, this.getConfig().getLong("save-debounce-ticks", 40L));
      this.saveTask = this.getServer().getScheduler().runTaskLater(this, () -> {
         this.saveTask = null;
         if (this.groupManager != null) this.groupManager.saveNow();
      }, delay);
   }

   public void reloadPluginData() {
      // The config is reloaded before the groups, so the group reload runs after the new config
      // values are in place.
      this.reloadConfig();
      this.groupManager.reload();
   }

   private void registerCommand() {
      PluginCommand command = this.getCommand("wireless");
      if (command == null) {
         this.getLogger().severe("Command 'wireless' is missing from plugin.yml.");
      } else {
         WirelessCommand executor = new WirelessCommand(this, this.groupManager);
         command.setExecutor(executor);
         command.setTabCompleter(executor);
      }
   }

   public GroupManager getGroupManager() {
      return this.groupManager;
   }

   public ConnectorTool getConnectorTool() {
      return this.connectorTool;
   }

   /**
    * Defaults to true when the key is missing from the config.
    */
   public boolean actionBarFeedback() {
      return this.getConfig().getBoolean("action-bar-feedback", true);
   }
}

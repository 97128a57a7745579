// Stand-in for the Paper 1.20.4 API: only what the plugin calls, run by the stand-in server.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

/**
 * A player's permissions are plugin.yml's defaults, changed by grants and revokes.
 */
public final class Player implements CommandSender {
    private final String name;
    private final UUID uniqueId;
    private final PlayerInventory inventory = new PlayerInventory();
    private final Map<String, Boolean> permissions = new HashMap<>();
    private boolean op;

    public Player(String name) {
        this.name = name;
        // The id is the one an offline-mode server derives from the name, not the account id a
        // server in online mode uses.
        this.uniqueId = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public String getName() {
        return name;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    /** Stand-in: grants or revokes one permission. */
    public void setPermission(String permission, boolean value) {
        permissions.put(permission, value);
    }

    @Override
    public boolean hasPermission(String permission) {
        Boolean value = permissions.get(permission);
        return value != null ? value : Bukkit.getServer().getPluginManager().hasDefault(permission, op);
    }

    @Override
    public void sendMessage(Component message) {
        Bukkit.getServer().print(name, message);
    }

    @Override
    public void sendActionBar(Component message) {
        Bukkit.getServer().print(name + " [action bar]", message);
    }
}

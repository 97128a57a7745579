/*
 * Stores groups as YAML in groups.yml inside the plugin data folder, and uses a .bak copy and a
 * .tmp file while writing. save builds the whole document, copies the current file to the backup,
 * writes the temp file and moves it over the main file. load reads the main file and falls back to
 * the backup only when the main file is missing or unreadable. Entries missing an id, owner or
 * name are skipped, and blocks whose world cannot be found are dropped. load and save are
 * synchronized on the instance.
 */
package me.asmin.wirelessredstone.manager;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import me.asmin.wirelessredstone.AsminWirelessRedstone;
import me.asmin.wirelessredstone.model.BlockKey;
import me.asmin.wirelessredstone.model.GroupName;
import me.asmin.wirelessredstone.model.WirelessGroup;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;

final class GroupStorage {
    private final AsminWirelessRedstone plugin;
    private final File file;
    private final File backup;
    private final File temp;

    GroupStorage(AsminWirelessRedstone plugin) {
        this.plugin = plugin;
        File folder = plugin.getDataFolder();
        file = new File(folder, "groups.yml");
        backup = new File(folder, "groups.yml.bak");
        temp = new File(folder, "groups.yml.tmp");
    }

    /**
     * The backup's groups are returned even if the backup is itself unreadable, in which case the
     * list is empty or partial.
     */
    synchronized List<WirelessGroup> load() {
        LoadResult primary = file.isFile() ? read(file) : new LoadResult(List.of(), false);
        if (primary.valid()) {
            return primary.groups();
        }
        if (backup.isFile()) {
            plugin.getLogger().warning("Primary group file is missing or unreadable; trying backup.");
            return read(backup).groups();
        }
        return List.of();
    }

    private LoadResult read(File source) {
        List<WirelessGroup> groups = new ArrayList<>();
        try {
            YamlConfiguration yaml = YamlConfiguration.loadConfiguration(source);
            ConfigurationSection section = yaml.getConfigurationSection("groups");
            // A file with only "version: 1" and no groups counts as a valid empty file, so the
            // backup is not consulted. A file with neither key, such as an empty one, is invalid.
            boolean valid = yaml.contains("version") || section != null;
            if (section == null) {
                return new LoadResult(groups, valid);
            }
            for (String key : section.getKeys(false)) {
                String path = "groups." + key;
                try {
                    String rawId = yaml.getString(path + ".id");
                    String rawOwner = yaml.getString(path + ".owner");
                    String rawName = yaml.getString(path + ".name");
                    if (rawId == null || rawOwner == null || rawName == null) {
                        continue;
                    }
                    String category = yaml.getString(path + ".category");
                    // The category and name are joined with a slash before parsing, the reverse of
                    // save, which writes them as separate keys.
                    GroupName name = GroupName.parse(category == null ? rawName : category + "/" + rawName);
                    // UUID.fromString throws IllegalArgumentException for a malformed id; the
                    // catch below then skips only this entry.
                    WirelessGroup group = new WirelessGroup(UUID.fromString(rawId), UUID.fromString(rawOwner), name);
                    loadLocations(yaml, path + ".transmitters", true, group);
                    loadLocations(yaml, path + ".receivers", false, group);
                    groups.add(group);
                } catch (IllegalArgumentException exception) {
                    plugin.getLogger().warning("Skipping invalid group entry '" + key + "': " + exception.getMessage());
                }
            }
            return new LoadResult(groups, true);
        } catch (RuntimeException exception) {
            plugin.getLogger().warning("Could not read " + source.getName() + ": " + exception.getMessage());
            return new LoadResult(groups, false);
        }
    }

    /**
     * Looks up the world by UUID first and then by name. When the world is found by name, its
     * current UUID is used. For example, a world recreated under the same name matches and is
     * stored with its new UUID on the next save.
     */
    private void loadLocations(YamlConfiguration yaml, String path, boolean transmitter, WirelessGroup group) {
        for (Map<?, ?> map : yaml.getMapList(path)) {
            String worldName = string(map.get("world"));
            String rawWorldId = string(map.get("world-uuid"));
            UUID worldId = parseUuid(rawWorldId);
            World world = worldId == null ? null : Bukkit.getWorld(worldId);
            if (world == null && worldName != null) {
                world = Bukkit.getWorld(worldName);
                worldId = world == null ? worldId : world.getUID();
            }
            if (world == null || worldId == null) {
                plugin.getLogger().warning("Dropping wireless block in missing world: " + worldName);
                continue;
            }
            // Missing or unparseable coordinates become 0.
            int x = number(map.get("x"));
            int y = number(map.get("y"));
            int z = number(map.get("z"));
            BlockKey key = new BlockKey(worldId, world.getName(), x, y, z);
            if (transmitter) {
                group.addTransmitter(key);
            } else {
                group.addReceiver(key);
            }
        }
    }

    /**
     * Groups are numbered 0 to n-1 on each save. read ignores these keys and takes identity from
     * the id field.
     */
    synchronized void save(Collection<WirelessGroup> groups) throws IOException {
        File folder = plugin.getDataFolder();
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("Could not create plugin data folder");
        }
        YamlConfiguration yaml = new YamlConfiguration();
        yaml.set("version", 1);
        int index = 0;
        for (WirelessGroup group : groups) {
            String path = "groups." + index++;
            yaml.set(path + ".id", group.id().toString());
            yaml.set(path + ".owner", group.owner().toString());
            yaml.set(path + ".name", group.groupName().name());
            if (group.groupName().category() != null) {
                yaml.set(path + ".category", group.groupName().category());
            }
            yaml.set(path + ".transmitters", serialize(group.transmitters()));
            yaml.set(path + ".receivers", serialize(group.receivers()));
        }
        // The copy runs before the new write, so the backup holds the previous contents. A failed
        // copy is only logged and does not stop the save.
        if (file.isFile()) {
            try {
                Files.copy(file.toPath(), backup.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
            } catch (IOException exception) {
                plugin.getLogger().warning("Could not update groups.yml.bak: " + exception.getMessage());
            }
        }
        // The data is written to the temp file and then moved, so a failed write leaves groups.yml
        // as it was.
        Files.writeString(temp.toPath(), yaml.saveToString(), StandardCharsets.UTF_8);
        moveAtomically(temp.toPath(), file.toPath());
    }

    private List<Map<String, Object>> serialize(Collection<BlockKey> keys) {
        List<Map<String, Object>> values = new ArrayList<>(keys.size());
        for (BlockKey key : keys) {
            Map<String, Object> map = new LinkedHashMap<>();
            map.put("world", key.worldName());
            map.put("world-uuid", key.worldId().toString());
            map.put("x", key.x());
            map.put("y", key.y());
            map.put("z", key.z());
            values.add(map);
        }
        return values;
    }

    private void moveAtomically(Path source, Path target) throws IOException {
        try {
            // Falls back to a plain replacing move when the file system rejects an atomic move.
            Files.move(source, target, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException atomicFailure) {
            Files.move(source, target, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    private static String string(Object value) {
        return value == null ? null : String.valueOf(value);
    }

    private static UUID parseUuid(String value) {
        if (value == null) {
            return null;
        }
        try {
            return UUID.fromString(value);
        } catch (IllegalArgumentException ignored) {
            return null;
        }
    }

    /**
     * A Number is truncated, so 3.7 becomes 3; other values are parsed as text, so "12" becomes 12
     * and anything unparseable becomes 0.
     */
    private static int number(Object value) {
        if (value instanceof Number number) {
            return number.intValue();
        }
        if (value == null) {
            return 0;
        }
        try {
            return Integer.parseInt(String.valueOf(value));
        } catch (NumberFormatException ignored) {
            return 0;
        }
    }

    private record LoadResult(List<WirelessGroup> groups, boolean valid) {}
}

/*
 * Keeps wireless redstone groups in memory and carries each group's signal from its transmitter
 * blocks to its receiver blocks. Three structures must stay in step: groups by id, a location
 * index from each block to the single group that owns it, and a chunk index of managed blocks per
 * chunk, so a chunk load can recheck only the blocks in that chunk. Block changes arrive through
 * add, remove, handleChunkLoad and scheduleTransmitter. These lead to refresh, which reads the
 * transmitters and stores the strongest signal, and then to apply, which writes that signal to
 * loaded receivers. Blocks of the wrong type are dropped through detach, which also deletes a
 * group once it is empty.
 */
package me.asmin.wirelessredstone.manager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import me.asmin.wirelessredstone.AsminWirelessRedstone;
import me.asmin.wirelessredstone.model.BlockKey;
import me.asmin.wirelessredstone.model.BlockRole;
import me.asmin.wirelessredstone.model.ChunkKey;
import me.asmin.wirelessredstone.model.GroupName;
import me.asmin.wirelessredstone.model.WirelessGroup;
import me.asmin.wirelessredstone.util.BlockKeys;
import me.asmin.wirelessredstone.util.BlockSignals;
import me.asmin.wirelessredstone.util.BlockTypes;

import org.bukkit.Chunk;
import org.bukkit.World;
import org.bukkit.block.Block;

public final class GroupManager {
    private final AsminWirelessRedstone plugin;
    private final GroupStorage storage;
    /**
     * Insertion order is kept, so all(), accessible(), saving and find's first match follow load
     * or creation order.
     */
    private final Map<UUID, WirelessGroup> groups = new LinkedHashMap<>();
    /**
     * A block belongs to at most one group; load enforces this with putIfAbsent and add with
     * containsKey.
     */
    private final Map<BlockKey, UUID> locationIndex = new HashMap<>();
    /**
     * removeFromChunkIndex drops a set once it is empty; handleChunkLoad may leave empty sets
     * behind.
     */
    private final Map<ChunkKey, Set<BlockKey>> chunkIndex = new HashMap<>();
    /**
     * Together with flushScheduled, this batches transmitter updates, so many updates in one tick
     * lead to at most one refresh per group on a later tick.
     */
    private final Set<BlockKey> pendingTransmitters = new HashSet<>();
    private boolean flushScheduled;
    /**
     * The constructor takes the raw config value; only load() raises it to at least 2.
     */
    private int maxBlocks;

    public GroupManager(AsminWirelessRedstone plugin) {
        this.plugin = plugin;
        this.storage = new GroupStorage(plugin);
        this.maxBlocks = plugin.getConfig().getInt("max-blocks-per-group", 256);
    }

    /**
     * Clears every index before reading, so a reload leaves no stale entries. A block is claimed
     * first come, first served: a group's transmitters before its receivers, and earlier groups
     * before later ones. For example, a block stored as a transmitter of group A and as a receiver
     * of group B stays in A and is removed from B. Groups that end up empty are not kept.
     */
    public void load() {
        groups.clear();
        locationIndex.clear();
        chunkIndex.clear();
        pendingTransmitters.clear();
        // A configured value of 0 or 1 becomes 2.
        maxBlocks = Math.max(2, plugin.getConfig().getInt("max-blocks-per-group", 256));
        for (WirelessGroup group : storage.load()) {
            if (groups.containsKey(group.id())) {
                plugin.getLogger().warning("Duplicate group id " + group.id() + " was ignored.");
                continue;
            }
            // Iterates over a copy because group.remove changes the collection being walked.
            for (BlockKey key : new ArrayList<>(group.transmitters())) {
                if (locationIndex.putIfAbsent(key, group.id()) != null) {
                    group.remove(key);
                    continue;
                }
                addToChunkIndex(key);
            }
            for (BlockKey key : new ArrayList<>(group.receivers())) {
                if (locationIndex.putIfAbsent(key, group.id()) != null) {
                    group.remove(key);
                    continue;
                }
                addToChunkIndex(key);
            }
            if (!group.isEmpty()) {
                groups.put(group.id(), group);
            }
        }
        plugin.getLogger().info("Loaded " + groups.size() + " wireless group(s).");
    }

    public void reload() {
        load();
        // The in-memory state has been replaced, so signals are recomputed and written back to the
        // blocks that are loaded.
        refreshAllLoaded();
    }

    /**
     * A failed write is only logged; the groups stay in memory and are not marked as unsaved.
     */
    public void saveNow() {
        try {
            storage.save(groups.values());
        } catch (IOException exception) {
            plugin.getLogger().severe("Could not save groups.yml: " + exception.getMessage());
        }
    }

    public void scheduleSave() {
        plugin.scheduleSave();
    }

    public Optional<WirelessGroup> byId(UUID id) {
        return Optional.ofNullable(groups.get(id));
    }

    public Optional<WirelessGroup> at(BlockKey key) {
        UUID id = locationIndex.get(key);
        return id == null ? Optional.empty() : byId(id);
    }

    /**
     * Returns null both for an unmanaged block and for an index entry whose group is gone.
     */
    public BlockRole roleAt(BlockKey key) {
        UUID id = locationIndex.get(key);
        if (id == null) {
            return null;
        }
        WirelessGroup group = groups.get(id);
        return group == null ? null : group.roleOf(key);
    }

    public boolean isManaged(BlockKey key) {
        return locationIndex.containsKey(key);
    }

    public Collection<WirelessGroup> all() {
        return Collections.unmodifiableCollection(groups.values());
    }

    public List<WirelessGroup> accessible(UUID playerId, boolean admin) {
        List<WirelessGroup> result = new ArrayList<>();
        for (WirelessGroup group : groups.values()) {
            if (admin || group.owner().equals(playerId)) {
                result.add(group);
            }
        }
        return result;
    }

    public boolean canManage(UUID playerId, boolean admin, WirelessGroup group) {
        return admin || group.owner().equals(playerId);
    }

    /**
     * Matches in three passes over the visible groups: exact display name, then the name without
     * its category, then a prefix of the id. For example, input " AB " becomes "ab" and matches a
     * group whose id starts with "ab" only when no visible group is named "ab". Blank input finds
     * nothing.
     */
    public Optional<WirelessGroup> find(UUID playerId, boolean admin, String input) {
        if (input == null || input.isBlank()) {
            return Optional.empty();
        }
        String needle = input.trim().toLowerCase(Locale.ROOT);
        List<WirelessGroup> visible = accessible(playerId, admin);
        for (WirelessGroup group : visible) {
            if (group.displayName().toLowerCase(Locale.ROOT).equals(needle)) {
                return Optional.of(group);
            }
        }
        for (WirelessGroup group : visible) {
            if (group.groupName().name().toLowerCase(Locale.ROOT).equals(needle)) {
                return Optional.of(group);
            }
        }
        for (WirelessGroup group : visible) {
            if (group.id().toString().toLowerCase(Locale.ROOT).startsWith(needle)) {
                return Optional.of(group);
            }
        }
        return Optional.empty();
    }

    /**
     * Checks every group, not only the ones a player can see, and compares case-insensitively.
     */
    public boolean nameExists(GroupName name) {
        for (WirelessGroup group : groups.values()) {
            if (group.displayName().equalsIgnoreCase(name.displayName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Does not call nameExists itself. A group with no blocks is still saved, but load() discards
     * empty groups, so it survives a restart only once a block has been added.
     */
    public WirelessGroup create(UUID owner, GroupName name) {
        WirelessGroup group = new WirelessGroup(UUID.randomUUID(), owner, name);
        groups.put(group.id(), group);
        scheduleSave();
        return group;
    }

    public boolean rename(WirelessGroup group, GroupName name) {
        // The duplicate check is skipped when only the case changes, so renaming "door" to "Door"
        // succeeds even though nameExists would match the group itself.
        if (!group.displayName().equalsIgnoreCase(name.displayName()) && nameExists(name)) {
            return false;
        }
        group.setGroupName(name);
        scheduleSave();
        return true;
    }

    /**
     * Only clears the index entries; the blocks in the world are left as they are.
     */
    public void delete(WirelessGroup group) {
        groups.remove(group.id());
        for (BlockKey key : new ArrayList<>(group.allLocations())) {
            locationIndex.remove(key);
            removeFromChunkIndex(key);
        }
        scheduleSave();
    }

    public int maxBlocks() {
        return maxBlocks;
    }

    public AddResult add(WirelessGroup group, BlockKey key, BlockRole role) {
        // The identity check rejects a WirelessGroup object that is no longer the registered one,
        // such as one kept after a delete or a reload.
        if (groups.get(group.id()) != group) {
            return AddResult.GROUP_MISSING;
        }
        if (locationIndex.containsKey(key)) {
            return AddResult.ALREADY_MANAGED;
        }
        // With maxBlocks 256, a group that already holds 256 blocks returns FULL.
        if (group.size() >= maxBlocks) {
            return AddResult.FULL;
        }
        boolean changed = role == BlockRole.TRANSMITTER ? group.addTransmitter(key) : group.addReceiver(key);
        if (!changed) {
            return AddResult.ALREADY_MANAGED;
        }
        locationIndex.put(key, group.id());
        addToChunkIndex(key);
        scheduleSave();
        // A new transmitter can change the group maximum, so the whole group is refreshed. A new
        // receiver only needs the current signal written to itself.
        if (role == BlockRole.TRANSMITTER) {
            refresh(group, true);
        } else {
            applyKey(group, key, true);
        }
        return AddResult.OK;
    }

    /**
     * Returns null when the block is unmanaged or the index is stale, and clears any stale entry
     * it finds. groupRemoved is true when detach emptied and deleted the group.
     */
    public RemoveResult remove(BlockKey key) {
        UUID id = locationIndex.get(key);
        if (id == null) {
            return null;
        }
        WirelessGroup group = groups.get(id);
        if (group == null) {
            locationIndex.remove(key);
            removeFromChunkIndex(key);
            return null;
        }
        BlockRole role = detach(key);
        if (role == null) {
            return null;
        }
        boolean groupRemoved = !groups.containsKey(id);
        // Only transmitters affect the signal, so removing a receiver needs no refresh.
        if (!groupRemoved && role == BlockRole.TRANSMITTER) {
            refresh(group, false);
        }
        scheduleSave();
        return new RemoveResult(group, role, groupRemoved);
    }

    /**
     * Rechecks the managed blocks of a newly loaded chunk. A missing block or one of the wrong
     * type is detached. A group that has a transmitter here, or lost one, gets a full refresh,
     * which also updates its receivers. A group with only receivers here has just those receivers
     * updated.
     */
    public void handleChunkLoad(Chunk chunk) {
        ChunkKey key = new ChunkKey(chunk.getWorld().getUID(), chunk.getX(), chunk.getZ());
        Set<BlockKey> locations = chunkIndex.get(key);
        if (locations == null || locations.isEmpty()) {
            return;
        }
        Set<UUID> transmitterGroups = new HashSet<>();
        Map<UUID, Set<BlockKey>> receiverTargets = new HashMap<>();
        // Iterates over a copy because stale entries are removed from locations inside the loop.
        for (BlockKey location : new ArrayList<>(locations)) {
            UUID id = locationIndex.get(location);
            if (id == null) {
                locations.remove(location);
                continue;
            }
            WirelessGroup group = groups.get(id);
            if (group == null) {
                locationIndex.remove(location);
                locations.remove(location);
                continue;
            }
            BlockRole role = group.roleOf(location);
            Block block = BlockKeys.block(location);
            // A null role means the index points to a group that does not list this block.
            if (role == null || block == null || (role == BlockRole.TRANSMITTER ? !BlockTypes.isTransmitter(block.getType()) : !BlockTypes.isReceiver(block.getType()))) {
                detach(location);
                scheduleSave();
                if (role == BlockRole.TRANSMITTER) {
                    transmitterGroups.add(id);
                }
                continue;
            }
            if (role == BlockRole.TRANSMITTER) {
                transmitterGroups.add(id);
            } else {
                receiverTargets.computeIfAbsent(id, ignored -> new HashSet<>()).add(location);
            }
        }
        Set<UUID> refreshIds = new HashSet<>(transmitterGroups);
        refreshIds.addAll(receiverTargets.keySet());
        for (UUID id : refreshIds) {
            WirelessGroup group = groups.get(id);
            if (group == null) {
                continue;
            }
            if (transmitterGroups.contains(id)) {
                refresh(group, true);
            } else {
                for (BlockKey receiver : receiverTargets.getOrDefault(id, Set.of())) {
                    applyKey(group, receiver, true);
                }
            }
        }
    }

    public void refreshAllLoaded() {
        for (WirelessGroup group : new ArrayList<>(groups.values())) {
            refresh(group, true);
        }
    }

    /**
     * Reads only transmitters in loaded chunks; unloaded ones are noted but not read. If any
     * loaded transmitter has the wrong type, the method detaches it and calls itself again. Each
     * pass removes at least one block or returns once the group is deleted, so the recursion ends.
     */
    public void refresh(WirelessGroup group, boolean forceApply) {
        if (groups.get(group.id()) != group) {
            return;
        }
        List<BlockKey> invalid = new ArrayList<>();
        int maximum = 0;
        boolean sawLoaded = false;
        boolean sawUnloaded = false;
        for (BlockKey key : new ArrayList<>(group.transmitters())) {
            Block block = BlockKeys.block(key);
            if (block == null || !block.getWorld().isChunkLoaded(key.x() >> 4, key.z() >> 4)) {
                sawUnloaded = true;
                continue;
            }
            if (!BlockTypes.isTransmitter(block.getType())) {
                invalid.add(key);
                continue;
            }
            sawLoaded = true;
            maximum = Math.max(maximum, BlockSignals.read(block));
        }
        if (!invalid.isEmpty()) {
            for (BlockKey key : invalid) {
                detach(key);
            }
            scheduleSave();
            if (!groups.containsKey(group.id())) {
                return;
            }
            refresh(group, forceApply);
            return;
        }
        // An unpowered reading keeps the last signal while unloaded transmitters may still supply it
        int newSignal = group.transmitters().isEmpty() ? 0 : (!sawLoaded ? group.signal() : ((maximum > 0 || !sawUnloaded) ? maximum : group.signal()));
        boolean changed = group.setSignal(newSignal);
        // Receivers are written only when the signal changed or a write is forced.
        if (changed || forceApply) {
            apply(group, forceApply);
        }
    }

    /**
     * Stops at the first receiver whose applyKey returns false, which happens only when the group
     * is no longer registered. Invalid receivers are collected first and detached after the loop,
     * so only one save is scheduled.
     */
    public void apply(WirelessGroup group, boolean force) {
        List<BlockKey> invalid = new ArrayList<>();
        for (BlockKey key : new ArrayList<>(group.receivers())) {
            if (!applyKey(group, key, force, invalid)) {
                return;
            }
        }
        if (!invalid.isEmpty()) {
            for (BlockKey key : invalid) {
                detach(key);
            }
            scheduleSave();
        }
    }

    private void applyKey(WirelessGroup group, BlockKey key, boolean force) {
        List<BlockKey> invalid = new ArrayList<>();
        applyKey(group, key, force, invalid);
        if (!invalid.isEmpty()) {
            for (BlockKey invalidKey : invalid) {
                detach(invalidKey);
            }
            scheduleSave();
        }
    }

    /**
     * Returns false only for a stale group. A missing block or one in an unloaded chunk is skipped
     * but stays in the group. A block of the wrong type is added to invalid for the caller to
     * detach.
     */
    private boolean applyKey(WirelessGroup group, BlockKey key, boolean force, List<BlockKey> invalid) {
        if (groups.get(group.id()) != group) {
            return false;
        }
        Block block = BlockKeys.block(key);
        if (block == null) {
            return true;
        }
        World world = block.getWorld();
        // Shifting right by 4 turns a block coordinate into a chunk coordinate and rounds negative
        // values down: x = 17 gives chunk 1, and x = -1 gives chunk -1.
        if (!world.isChunkLoaded(key.x() >> 4, key.z() >> 4)) {
            return true;
        }
        if (!BlockTypes.isReceiver(block.getType())) {
            invalid.add(key);
            return true;
        }
        // A failure is logged, so one faulty receiver does not stop the others in apply's loop.
        try {
            BlockSignals.apply(block, group.signal(), force);
        } catch (RuntimeException exception) {
            plugin.getLogger().warning("Could not update receiver at " + key + ": " + exception.getMessage());
        }
        return true;
    }

    /**
     * Only one flush task is queued at a time, however many transmitters are scheduled before it
     * runs.
     */
    public void scheduleTransmitter(BlockKey key) {
        if (roleAt(key) != BlockRole.TRANSMITTER) {
            return;
        }
        pendingTransmitters.add(key);
        if (flushScheduled) {
            return;
        }
        flushScheduled = true;
        plugin.getServer().getScheduler().runTask(plugin, this::flushTransmitters);
    }

    private void flushTransmitters() {
        // The flag is cleared first, so calls made during this flush can queue the next one.
        flushScheduled = false;
        if (pendingTransmitters.isEmpty()) {
            return;
        }
        Set<UUID> ids = new HashSet<>();
        for (BlockKey key : pendingTransmitters) {
            // The role is checked again because the block may have been removed or reassigned
            // since it was queued.
            if (roleAt(key) == BlockRole.TRANSMITTER) {
                UUID id = locationIndex.get(key);
                if (id != null) {
                    ids.add(id);
                }
            }
        }
        pendingTransmitters.clear();
        for (UUID id : ids) {
            WirelessGroup group = groups.get(id);
            if (group != null) {
                refresh(group, false);
            }
        }
        // Keys queued during the refreshes get another pass on a later tick if no flush is queued
        // yet.
        if (!pendingTransmitters.isEmpty() && !flushScheduled) {
            flushScheduled = true;
            plugin.getServer().getScheduler().runTask(plugin, this::flushTransmitters);
        }
    }

    /**
     * Returns how many blocks were detached. Blocks in unloaded chunks are skipped. When anything
     * was removed, every group is refreshed, because losing a transmitter can change a group's
     * signal.
     */
    public int cleanupLoaded() {
        int removed = 0;
        for (WirelessGroup group : new ArrayList<>(groups.values())) {
            for (BlockKey key : new ArrayList<>(group.allLocations())) {
                Block block = BlockKeys.block(key);
                if (block == null || !block.getWorld().isChunkLoaded(key.x() >> 4, key.z() >> 4)) {
                    continue;
                }
                BlockRole role = group.roleOf(key);
                boolean valid = role == BlockRole.TRANSMITTER ? BlockTypes.isTransmitter(block.getType()) : BlockTypes.isReceiver(block.getType());
                if (!valid) {
                    detach(key);
                    removed++;
                }
            }
        }
        if (removed > 0) {
            scheduleSave();
            refreshAllLoaded();
        }
        return removed;
    }

    /**
     * Removes the key from both indexes before looking up the group, so stale entries are cleared
     * even when the group is gone. Callers find out that the group was deleted by checking
     * groups.containsKey afterwards.
     */
    private BlockRole detach(BlockKey key) {
        UUID groupId = locationIndex.remove(key);
        removeFromChunkIndex(key);
        if (groupId == null) {
            return null;
        }
        WirelessGroup group = groups.get(groupId);
        if (group == null) {
            return null;
        }
        BlockRole role = group.remove(key);
        if (group.isEmpty()) {
            groups.remove(groupId);
        }
        return role;
    }

    private void addToChunkIndex(BlockKey key) {
        chunkIndex.computeIfAbsent(key.chunkKey(), ignored -> new HashSet<>()).add(key);
    }

    private void removeFromChunkIndex(BlockKey key) {
        ChunkKey chunk = key.chunkKey();
        Set<BlockKey> locations = chunkIndex.get(chunk);
        if (locations == null) {
            return;
        }
        locations.remove(key);
        if (locations.isEmpty()) {
            chunkIndex.remove(chunk);
        }
    }

    public enum AddResult { OK, FULL, ALREADY_MANAGED, GROUP_MISSING }
    /**
     * groupRemoved reports whether removing the block left its group empty, in which case the
     * group was deleted.
     */
    public record RemoveResult(WirelessGroup group, BlockRole role, boolean groupRemoved) {}
}

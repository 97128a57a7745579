/*
 * Tracks one owned group of block positions, each registered as either a transmitter or a
 * receiver, together with the group's current signal level from 0 to 15. The add methods refuse a
 * block already in either set, so the two sets stay disjoint, and roleOf and remove find a block
 * in at most one of them. Callers get read-only views of the sets and change membership only
 * through the add and remove methods.
 */
package me.asmin.wirelessredstone.model;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

public final class WirelessGroup {

    private final UUID id;
    private final UUID owner;
    private GroupName groupName;
    /**
     * Insertion order is kept, so the views and allLocations list blocks in the order they were
     * added.
     */
    private final Set<BlockKey> transmitters = new LinkedHashSet<>();
    private final Set<BlockKey> receivers = new LinkedHashSet<>();
    /**
     * Starts at 0; setSignal keeps it within 0 to 15.
     */
    private int signal;

    public WirelessGroup(UUID id, UUID owner, GroupName groupName) {
        this.id = Objects.requireNonNull(id, "id");
        this.owner = Objects.requireNonNull(owner, "owner");
        this.groupName = Objects.requireNonNull(groupName, "groupName");
    }

    public UUID id() {
        return id;
    }

    public UUID owner() {
        return owner;
    }

    public GroupName groupName() {
        return groupName;
    }

    public void setGroupName(GroupName groupName) {
        this.groupName = Objects.requireNonNull(groupName, "groupName");
    }

    public String displayName() {
        return groupName.displayName();
    }

    public Set<BlockKey> transmitters() {
        return Collections.unmodifiableSet(transmitters);
    }

    public Set<BlockKey> receivers() {
        return Collections.unmodifiableSet(receivers);
    }

    public boolean addTransmitter(BlockKey key) {
        // A block can hold only one role within a group.
        if (contains(key)) return false;
        return transmitters.add(key);
    }

    public boolean addReceiver(BlockKey key) {
        if (contains(key)) return false;
        return receivers.add(key);
    }

    public boolean contains(BlockKey key) {
        return transmitters.contains(key) || receivers.contains(key);
    }

    /**
     * Returns null when the block is in neither set.
     */
    public BlockRole roleOf(BlockKey key) {
        if (transmitters.contains(key)) return BlockRole.TRANSMITTER;
        if (receivers.contains(key)) return BlockRole.RECEIVER;
        return null;
    }

    /**
     * Reports which set the block was taken from, or null if it was in neither. Removing the last
     * block leaves the group empty, which isEmpty then reports.
     */
    public BlockRole remove(BlockKey key) {
        if (transmitters.remove(key)) return BlockRole.TRANSMITTER;
        if (receivers.remove(key)) return BlockRole.RECEIVER;
        return null;
    }

    public boolean isEmpty() {
        return transmitters.isEmpty() && receivers.isEmpty();
    }

    public int size() {
        return transmitters.size() + receivers.size();
    }

    /**
     * When one set is empty, the other set's live view is returned without copying. Otherwise a
     * new set lists transmitters first, then receivers, and that copy does not follow later
     * changes.
     */
    public Collection<BlockKey> allLocations() {
        if (transmitters.isEmpty()) return receivers();
        if (receivers.isEmpty()) return transmitters();
        Set<BlockKey> all = new LinkedHashSet<>(transmitters);
        all.addAll(receivers);
        return Collections.unmodifiableSet(all);
    }

    public int signal() {
        return signal;
    }

    /**
     * Out-of-range input is clamped, so 20 becomes 15 and -3 becomes 0. Returns true only if the
     * stored level actually changed.
     */
    public boolean setSignal(int signal) {
        int clamped = Math.max(0, Math.min(15, signal));
        if (this.signal == clamped) return false;
        this.signal = clamped;
        return true;
    }
}

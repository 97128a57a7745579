// Stand-in for the Paper 1.20.4 API: only what the plugin calls, run by the stand-in server.
package org.bukkit.inventory;

import java.util.HashMap;

import org.bukkit.Material;

/**
 * 36 slots and the off hand; the main hand is slot 0, as if the first hotbar slot were held.
 */
public final class PlayerInventory {
    private final ItemStack[] slots = new ItemStack[36];
    private ItemStack offHand;

    public ItemStack getItemInMainHand() {
        return slots[0] == null ? new ItemStack(Material.AIR) : slots[0];
    }

    public void setItemInMainHand(ItemStack item) {
        slots[0] = item;
    }

    public ItemStack getItemInOffHand() {
        return offHand == null ? new ItemStack(Material.AIR) : offHand;
    }

    public void setItemInOffHand(ItemStack item) {
        offHand = item;
    }

    /** Returns the items that found no empty slot, by their index in the arguments. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int index = 0; index < items.length; index++) {
            // Each item takes a whole empty slot; unlike Bukkit, nothing is merged into matching
            // stacks already held.
            if (!store(items[index], 0)) {
                left.put(index, items[index]);
            }
        }
        return left;
    }

    /** Stand-in: puts the item in the first empty slot from the given one on. */
    public boolean store(ItemStack item, int from) {
        for (int slot = from; slot < slots.length; slot++) {
            if (slots[slot] == null || slots[slot].getType() == Material.AIR) {
                slots[slot] = item;
                return true;
            }
        }
        return false;
    }
}

// Stand-in for the Paper 1.20.4 API: only what the plugin calls, run by the stand-in server.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.event.Cancellable;

public class BlockBreakEvent extends BlockEvent implements Cancellable {
    /**
     * No player is held, unlike Bukkit, whose break event also gives the player who broke the
     * block.
     */
    public BlockBreakEvent(Block block) {
        super(block);
    }
}

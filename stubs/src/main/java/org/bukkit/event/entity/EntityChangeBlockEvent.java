// Stand-in for the Paper 1.20.4 API: only what the plugin calls, run by the stand-in server.
package org.bukkit.event.entity;

import org.bukkit.block.Block;
import org.bukkit.event.Cancellable;
import org.bukkit.event.block.BlockEvent;

/** The entity that changes the block is left out: the plugin reads only the block. */
public class EntityChangeBlockEvent extends BlockEvent implements Cancellable {
    public EntityChangeBlockEvent(Block block) {
        super(block);
    }
}

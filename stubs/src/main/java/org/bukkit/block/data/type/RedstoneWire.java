// Stand-in for the Paper 1.20.4 API: only what the plugin calls, run by the stand-in server.
package org.bukkit.block.data.type;

import org.bukkit.block.data.AnaloguePowerable;

public interface RedstoneWire extends AnaloguePowerable {
}

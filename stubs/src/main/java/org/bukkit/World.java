// Stand-in for the Bukkit API, which cannot be had here (see README).
package org.bukkit;

import org.bukkit.inventory.ItemStack;

/** A server's world; its toString is "CraftWorld{name=<name>}". */
public interface World {
	void dropItem(Location location, ItemStack item);
}

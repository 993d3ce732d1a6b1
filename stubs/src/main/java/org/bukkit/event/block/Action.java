// Stand-in for the Bukkit API, which cannot be had here (see README).
package org.bukkit.event.block;

public enum Action {
	RIGHT_CLICK_BLOCK
}

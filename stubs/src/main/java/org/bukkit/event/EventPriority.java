// Stand-in for the Bukkit API, which cannot be had here (see README).
package org.bukkit.event;

public enum EventPriority {
	NORMAL
}

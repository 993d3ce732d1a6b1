// Stand-in for the Bukkit API, which cannot be had here (see README).
package org.bukkit;

public enum Material {
	AIR, STICK
}

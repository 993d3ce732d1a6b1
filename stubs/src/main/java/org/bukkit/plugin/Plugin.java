// Stand-in for the Bukkit API, which cannot be had here (see README).
package org.bukkit.plugin;

public interface Plugin {
	String getName();
}

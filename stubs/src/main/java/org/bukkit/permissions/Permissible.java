// Stand-in for the Bukkit API, which cannot be had here (see README).
package org.bukkit.permissions;

public interface Permissible {
	boolean hasPermission(String name);
}

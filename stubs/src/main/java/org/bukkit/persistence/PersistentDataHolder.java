// Stand-in for the Bukkit API, which cannot be had here (see README).
package org.bukkit.persistence;

public interface PersistentDataHolder {
	PersistentDataContainer getPersistentDataContainer();
}

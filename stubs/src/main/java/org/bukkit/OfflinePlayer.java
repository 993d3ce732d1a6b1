// Stand-in for the Bukkit API, which cannot be had here (see README).
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {
	UUID getUniqueId();
}

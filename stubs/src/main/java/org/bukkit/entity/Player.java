// Stand-in for the Bukkit API, which cannot be had here (see README).
package org.bukkit.entity;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;

public interface Player extends Entity, CommandSender, OfflinePlayer {
	void sendTitle(String title, String subtitle);
}

// Stand-in for the Bukkit API, which cannot be had here (see README).
package org.bukkit;

import org.bukkit.command.CommandSender;
import org.bukkit.plugin.PluginManager;

public interface Server {
	PluginManager getPluginManager();

	CommandSender getConsoleSender();

	OfflinePlayer getOfflinePlayer(String name);

	boolean dispatchCommand(CommandSender sender, String commandLine);
}

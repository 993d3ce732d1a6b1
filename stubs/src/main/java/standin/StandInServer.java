// Stand-in for a Minecraft server, which cannot be had here (see README): it loads one plug-in jar
// as a server does and turns each line read from standard input into what a server would do.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Lines: join NAME [WORLD], quit NAME, perm NAME PERMISSION true|false, hold NAME [N] (the N-th
 * item dropped so far, or nothing), click NAME X Y Z (right click on that block), cmd NAME|console
 * COMMAND ARGS..., stop. It prints what players and the console are sent, titles, dropped items and
 * each command that no plug-in declares.
 */
public class StandInServer implements Server {
	private final PrintStream out;
	private final JavaPlugin plugin;
	private final Map<String, Object> commands;
	private final Set<String> defaultPermissions = new HashSet<>();
	private final PluginManager pluginManager = new PluginManager();
	private final Map<String, StandInPlayer> players = new HashMap<>();
	private final Map<String, StandInWorld> worlds = new HashMap<>();
	private final List<ItemStack> droppedItems = new ArrayList<>();
	private final CommandSender console = new CommandSender() {
		public void sendMessage(String message) {
			out.println("console: " + message);
		}

		public String getName() {
			return "CONSOLE";
		}

		public boolean hasPermission(String permission) {
			return true;
		}
	};

	/** Reads plugin.yml through the loader, creates its main class and enables it. */
	public StandInServer(File pluginsFolder, ClassLoader loader, PrintStream out) throws Exception {
		this.out = out;
		Map<String, Object> description;
		try (InputStream inputStream = loader.getResourceAsStream("plugin.yml")) {
			description = new Yaml().load(inputStream);
		}
		commands = (Map<String, Object>) description.getOrDefault("commands", Map.of());
		((Map<String, Map<String, Object>>) description.getOrDefault("permissions", Map.of()))
				.forEach((name, permission) -> {
					if (String.valueOf(permission.get("default")).equals("true"))
						defaultPermissions.add(name);
				});
		Bukkit.setServer(this);
		String name = (String) description.get("name");
		plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(this, name, new File(pluginsFolder, name));
		plugin.setEnabled(true);
	}

	public static void main(String[] args) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] { new File(args[0]).toURI().toURL() },
				StandInServer.class.getClassLoader());
		StandInServer server = new StandInServer(new File("plugins"), loader, System.out);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;
		do
			line = in.readLine();
		while (server.handle(line == null ? "stop" : line));
		// bStats leaves a thread running.
		System.exit(0);
	}

	/** Does what the line says; false after stop, when the plug-in is disabled. */
	public boolean handle(String line) {
		String[] words = line.trim().split("\\s+");
		try {
			switch (words[0]) {
			case "join":
				getPlayer(words[1]).world = getWorld(words.length > 2 ? words[2] : "world");
				pluginManager.callEvent(new PlayerJoinEvent(getPlayer(words[1])));
				break;
			case "quit":
				pluginManager.callEvent(new PlayerQuitEvent(getPlayer(words[1])));
				break;
			case "perm":
				getPlayer(words[1]).permissions.put(words[2], Boolean.parseBoolean(words[3]));
				break;
			case "hold":
				getPlayer(words[1]).item = words.length > 2 ? droppedItems.get(Integer.parseInt(words[2]) - 1) : null;
				break;
			case "click":
				pluginManager.callEvent(new PlayerInteractEvent(getPlayer(words[1]), Action.RIGHT_CLICK_BLOCK,
						getPlayer(words[1]).item, new Block(Integer.parseInt(words[2]), Integer.parseInt(words[3]),
								Integer.parseInt(words[4]))));
				break;
			case "cmd":
				dispatchCommand(words[1].equals("console") ? console : getPlayer(words[1]), line.trim().split("\\s+", 3)[2]);
				break;
			case "stop":
				plugin.setEnabled(false);
				return false;
			case "":
				break;
			default:
				out.println("unknown line: " + line);
			}
		} catch (RuntimeException e) {
			out.println("cannot do: " + line + " (" + e + ")");
		}
		return true;
	}

	private StandInPlayer getPlayer(String name) {
		return players.computeIfAbsent(name, StandInPlayer::new);
	}

	private StandInWorld getWorld(String name) {
		return worlds.computeIfAbsent(name, StandInWorld::new);
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public CommandSender getConsoleSender() {
		return console;
	}

	/** The same player, online or not. */
	public OfflinePlayer getOfflinePlayer(String name) {
		return getPlayer(name);
	}

	/** A command that plugin.yml declares goes to the plug-in; any other is printed. */
	public boolean dispatchCommand(CommandSender sender, String commandLine) {
		String[] words = commandLine.split(" ");
		if (!commands.containsKey(words[0])) {
			out.println("command by " + sender.getName() + ": " + commandLine);
			return false;
		}
		return plugin.onCommand(sender, new Command(words[0]), words[0], Arrays.copyOfRange(words, 1, words.length));
	}

	private class StandInWorld implements World {
		private final String name;

		StandInWorld(String name) {
			this.name = name;
		}

		public void dropItem(Location location, ItemStack item) {
			droppedItems.add(item);
			out.println("dropped item " + droppedItems.size() + " at " + location + ": " + item.getType() + " "
					+ item.getItemMeta().getDisplayName() + " " + item.getItemMeta().getLore());
		}

		public String toString() {
			return "CraftWorld{name=" + name + "}";
		}
	}

	private class StandInPlayer implements Player {
		private final String name;
		private final Map<String, Boolean> permissions = new HashMap<>();
		private StandInWorld world = StandInServer.this.getWorld("world");
		private ItemStack item;

		StandInPlayer(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}

		/** As an offline-mode server gives it: the same for the same name. */
		public UUID getUniqueId() {
			return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
		}

		/** Given or taken with perm, else the default of the permission in plugin.yml. */
		public boolean hasPermission(String permission) {
			return permissions.getOrDefault(permission, defaultPermissions.contains(permission));
		}

		public void sendMessage(String message) {
			out.println("to " + name + ": " + message);
		}

		public void sendTitle(String title, String subtitle) {
			out.println("title to " + name + ": " + title + " / " + subtitle);
		}

		public World getWorld() {
			return world;
		}

		public Location getLocation() {
			return new Location(world, 0, 64, 0);
		}
	}
}

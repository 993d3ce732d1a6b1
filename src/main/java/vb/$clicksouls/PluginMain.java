/*
 * Runs a block-hunting game in two independent collections, id1 and id2: admins mark blocks with
 * tagged stick wands, and players with cs.player right-click marked blocks to record them as
 * found. Each find fires console commands, milestone rewards, a title and a chat message taken
 * from config.yml. The global block lists live in PERSISTENT_VARIABLES, loaded from data.yml in
 * onEnable and written back only in onDisable. Each player's found lists come from
 * PlayerDataManager, seeded in onPlayerJoin and saved in onDisable. /clicksouls drops the wands,
 * /cs resets one player's list, and checkEquals and HEX_PATTERN back the comparisons and colour
 * handling in onPlayerInteract.
 */
package vb.$clicksouls;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import org.bstats.bukkit.Metrics;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.permissions.Permissible;
import org.bukkit.persistence.PersistentDataHolder;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Acts as both the plugin's main class and its event listener; onEnable registers this same object
 * so onPlayerInteract and onPlayerJoin receive events.
 */
public class PluginMain extends JavaPlugin implements Listener {
	/**
	 * Set at the start of onEnable and read through getInstance; until then it is null, so static
	 * helpers such as createResourceFile must not run earlier.
	 */
	private static PluginMain instance;

	/**
	 * Holds data.yml in memory: keys id1 and id2 each map to the list of block keys marked by
	 * admins. Wand edits change these lists in place and reach disk only when onDisable saves the
	 * file.
	 */
	public static YamlConfiguration PERSISTENT_VARIABLES;

	/**
	 * Order matters: instance is set before anything that calls getInstance, the default config is
	 * written before its values are read on clicks, and data.yml is loaded before the seeding
	 * below inspects it.
	 */
	public void onEnable() {
		instance = this;

		getServer().getPluginManager().registerEvents(this, this);

		saveDefaultConfig();

		// When data.yml does not exist yet the configuration comes back empty, so id1 and id2 both
		// read as null and get seeded in the try block.
		PERSISTENT_VARIABLES = YamlConfiguration.loadConfiguration(new File(getDataFolder(), "data.yml"));
		try {

			// Each list is seeded with the single entry "start", so size() - 1 is the number of
			// real block keys. Every %found%/%total% count and reward comparison in onPlayerInteract depends
			// on this seed being present exactly once.
			if (PERSISTENT_VARIABLES.get("id1") == null) {
				PERSISTENT_VARIABLES.set("id1", new ArrayList<>());
				((List) PERSISTENT_VARIABLES.get("id1")).add("start");
			}

			if (PERSISTENT_VARIABLES.get("id2") == null) {
				PERSISTENT_VARIABLES.set("id2", new ArrayList<>());
				((List) PERSISTENT_VARIABLES.get("id2")).add("start");
			}

			Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&',
					ChatColor.translateAlternateColorCodes('&', "&2[clicksouls] Plugin on")));

			// Starts bStats Metrics for this plugin; an exception from it or from the seeding
			// above is only printed, and enabling carries on.
			new Metrics(getInstance(), 19191);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Sits outside the try, so the PlayerDataManager singleton is registered as a listener
		// even when seeding or Metrics failed.
		getServer().getPluginManager().registerEvents(vb.$clicksouls.PlayerDataManager.getInstance(), this);
	}

	public void onDisable() {
		try {
			// Global lists are written first; if this save throws, the error is printed and the
			// player data below is still saved.
			PERSISTENT_VARIABLES.save(new File(getDataFolder(), "data.yml"));
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&',
					ChatColor.translateAlternateColorCodes('&', "&c[clicksouls] Plugin off")));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Per-player found lists are persisted last, after the console notice.
		vb.$clicksouls.PlayerDataManager.getInstance().saveAllData();
	}

	/**
	 * Handles both commands; every path returns true, so Bukkit never falls back to a usage text
	 * of its own, and bad input is answered by the plugin's usage messages instead.
	 */
	public boolean onCommand(CommandSender commandSender, Command command, String label, String[] commandArgs) {
		if (command.getName().equalsIgnoreCase("cs")) {
			try {

				// Needs at least three arguments; the first is only checked for presence, the
				// second names the player and the third the list key, as in /cs reset <name> id2.
				// The list getData returns is cleared, then start is added to the list from a
				// second getData call. Any exception from the casts or calls is caught below and
				// printed, and the sender then gets no reply.
				if ((commandArgs.length > 1 ? commandArgs[1] : null) != null
						&& (commandArgs.length > 2 ? commandArgs[2] : null) != null
						&& (commandArgs.length > 0 ? commandArgs[0] : null) != null) {
					((List) vb.$clicksouls.PlayerDataManager.getInstance().getData(
							Bukkit.getOfflinePlayer(commandArgs.length > 1 ? commandArgs[1] : null),
							commandArgs.length > 2 ? commandArgs[2] : null)).clear();
					((List) vb.$clicksouls.PlayerDataManager.getInstance().getData(
							Bukkit.getOfflinePlayer(commandArgs.length > 1 ? commandArgs[1] : null),
							commandArgs.length > 2 ? commandArgs[2] : null))
							.add(ChatColor.translateAlternateColorCodes('&', "start"));

					commandSender.sendMessage(ChatColor.translateAlternateColorCodes('&',
							ChatColor.translateAlternateColorCodes('&', "&c[clicksouls] done")));
				} else {
					// Reached when fewer than three arguments are given.
					commandSender.sendMessage(
							ChatColor.translateAlternateColorCodes('&', ChatColor.translateAlternateColorCodes('&',
									"&c[clicksouls] /cs reset <name> <id>(id1,id2)")));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}
		if (command.getName().equalsIgnoreCase("clicksouls")) {

			ItemMeta removerMeta = null;
			ItemStack adderItem = null;
			ItemMeta adderMeta = null;
			List<String> lore = null;
			ItemStack removerItem = null;
			try {
				// Requires two arguments; the first is not compared with give, so any word there
				// works as long as the second is id1 or id2.
				if ((commandArgs.length > 0 ? commandArgs[0] : null) != null
						&& (commandArgs.length > 1 ? commandArgs[1] : null) != null) {
					// Only id1 and id2, given by an entity for the wands to drop at, produce wands.
					// Any other name or sender gets the usage message.
					if ((checkEquals(commandArgs.length > 1 ? commandArgs[1] : null, "id1")
							|| checkEquals(commandArgs.length > 1 ? commandArgs[1] : null, "id2"))
							&& commandSender instanceof Entity) {
						lore = new ArrayList<>();
						lore.add(ChatColor
										.translateAlternateColorCodes('&', "&2right click to add blocks in ")
										+ (commandArgs.length > 1 ? commandArgs[1] : null));
						// Both wands share the same lore list and differ only in display name and
						// the cv.type tag set below.
						adderItem = getNamedItemWithLore(Material.STICK,
								ChatColor.translateAlternateColorCodes('&',
										ChatColor.translateAlternateColorCodes('&', "&6")
												+ (commandArgs.length > 1 ? commandArgs[1] : null) + " block adder wand"),
								lore);
						removerItem = getNamedItemWithLore(Material.STICK,
								ChatColor.translateAlternateColorCodes('&',
										ChatColor.translateAlternateColorCodes('&', "&6")
												+ (commandArgs.length > 1 ? commandArgs[1] : null)
												+ " block remover wand"),
								lore);
						// The cv.name and cv.type tags written below are what onPlayerInteract reads back to
						// tell the id1 and id2 adder and remover wands apart.
						adderMeta = adderItem.getItemMeta();
						removerMeta = removerItem.getItemMeta();
						adderMeta.getPersistentDataContainer().set(
								new NamespacedKey(getInstance(), "cv.name"), PersistentDataType.STRING,
								commandArgs.length > 1 ? commandArgs[1] : null);
						removerMeta.getPersistentDataContainer().set(
								new NamespacedKey(getInstance(), "cv.name"), PersistentDataType.STRING,
								commandArgs.length > 1 ? commandArgs[1] : null);
						adderMeta.getPersistentDataContainer().set(
								new NamespacedKey(getInstance(), "cv.type"), PersistentDataType.STRING, "adder");
						removerMeta.getPersistentDataContainer().set(
								new NamespacedKey(getInstance(), "cv.type"), PersistentDataType.STRING, "remover");
						// getItemMeta hands back a copy, so the tags only take effect once each
						// meta is written back to its item. The wands are then dropped on the
						// ground at the sender's location, not placed in an inventory.
						adderItem.setItemMeta(adderMeta);
						removerItem.setItemMeta(removerMeta);
						((Entity) commandSender).getWorld().dropItem(((Entity) commandSender).getLocation(),
								adderItem);
						((Entity) commandSender).getWorld().dropItem(((Entity) commandSender).getLocation(),
								removerItem);
					} else {
						// Reached when the second argument is not id1 or id2, or when the sender
						// is not an entity, such as the console.
						commandSender.sendMessage(ChatColor.translateAlternateColorCodes('&',
								ChatColor.translateAlternateColorCodes('&', "&c[clicksouls] /clicksouls give <name>(id1,id2)")));
					}
				} else {
					commandSender.sendMessage(ChatColor.translateAlternateColorCodes('&',
							ChatColor.translateAlternateColorCodes('&', "&c[clicksouls] /clicksouls give <name>(id1,id2)")));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}
		return true;
	}

	/**
	 * Accepts a name and an argument list and does nothing with them.
	 */
	public static void procedure(String procedure, List procedureArgs) throws Exception {
	}

	/**
	 * Returns null for every name and argument list.
	 */
	public static Object function(String function, List functionArgs) throws Exception {
		return null;
	}

	/**
	 * A List is returned as the same instance, not a copy. Arrays, primitive ones included, are
	 * read element by element through reflection, so int[]{1, 2} becomes [1, 2] as Integers. A
	 * Collection is copied, an Iterator is drained and left exhausted, and anything else becomes a
	 * one-element list. A null argument throws NullPointerException at getClass.
	 */
	public static List createList(Object obj) {
		if (obj instanceof List)
			return (List) obj;
		List list = new ArrayList<>();
		if (obj.getClass().isArray()) {
			int length = Array.getLength(obj);
			for (int i = 0; i < length; i++)
				list.add(Array.get(obj, i));
		} else if (obj instanceof Collection) {
			list.addAll((Collection) obj);
		} else if (obj instanceof Iterator) {
			((Iterator) obj).forEachRemaining(list::add);
		} else {
			list.add(obj);
		}
		return list;
	}

	/**
	 * Copies the classpath resource at /path into the plugin's data folder, creating parent
	 * folders first, and only when the target is missing, so an existing file is never
	 * overwritten. It calls getInstance, so it works only after onEnable has set the instance; an
	 * IOException is printed, not thrown.
	 */
	public static void createResourceFile(String path) {
		Path file = getInstance().getDataFolder().toPath().resolve(path);
		if (Files.notExists(file))
			try (InputStream inputStream = PluginMain.class.getResourceAsStream("/" + path)) {
				Files.createDirectories(file.getParent());
				Files.copy(inputStream, file);
			} catch (IOException e) {
				e.printStackTrace();
			}
	}

	/**
	 * Both halves of the game run on the same right-click: the wand branch edits the global lists,
	 * then the player branch records finds. An admin who also holds cs.player reaches the second
	 * branch but is stopped at its cs.admin test.
	 */
	@EventHandler(priority = EventPriority.NORMAL)
	public void onPlayerInteract(PlayerInteractEvent event) throws Exception {

		if (checkEquals(event.getAction(), Action.RIGHT_CLICK_BLOCK)) {

			// getClickedBlock is non-null for RIGHT_CLICK_BLOCK, which the test above guarantees.
			int x = event.getClickedBlock().getX();
			int y = event.getClickedBlock().getY();
			int z = event.getClickedBlock().getZ();
			// Key is the block's x, y and z joined by commas with every minus sign turned into 'a';
			// for example x=-12, y=64, z=5 gives "-12,64,5", stored as "a12,64,5". The same key is
			// used in the global block lists and in each player's found list.
			String blockKey = (x + "," + y + "," + z).replace("-", "a");
			// Wand branch: needs cs.admin, a stick in hand and a cv.type tag. Testing the material
			// first means the item is a stick whenever its meta is read, since getMaterial reports
			// AIR for an empty hand. A plain stick without the tag is ignored here.
			if (((Permissible) event.getPlayer()).hasPermission("cs.admin")
					&& checkEquals(event.getMaterial(), Material.STICK)
					&& (((PersistentDataHolder) event.getItem().getItemMeta()).getPersistentDataContainer()
							.get(new NamespacedKey(getInstance(), "cv.type"), PersistentDataType.STRING) != null)) {
				// At most one of the adder and remover blocks can match, since cv.type holds a
				// single value; a cv.name other than id1 or id2 matches neither and the click
				// changes nothing.
				if (checkEquals(
						((PersistentDataHolder) event.getItem().getItemMeta()).getPersistentDataContainer().get(
								new NamespacedKey(getInstance(), "cv.type"), PersistentDataType.STRING),
						"adder")) {
					if (checkEquals(
							((PersistentDataHolder) event.getItem().getItemMeta()).getPersistentDataContainer().get(
									new NamespacedKey(getInstance(), "cv.name"), PersistentDataType.STRING),
							"id1")) {
						// The contains check keeps each key at most once in the list, which the
						// remover and the %total% count depend on. A key can never equal start,
						// because it always holds two commas.
						if (!((List) PERSISTENT_VARIABLES.get("id1")).contains(blockKey)) {
							((List) PERSISTENT_VARIABLES.get("id1")).add(blockKey);
							((CommandSender) event.getPlayer()).sendMessage("added");
						} else {
							((CommandSender) event.getPlayer()).sendMessage("already added");
						}
					}
					if (checkEquals(
							((PersistentDataHolder) event.getItem().getItemMeta()).getPersistentDataContainer().get(
									new NamespacedKey(getInstance(), "cv.name"), PersistentDataType.STRING),
							"id2")) {
						if (!((List) PERSISTENT_VARIABLES.get("id2")).contains(blockKey)) {
							((List) PERSISTENT_VARIABLES.get("id2")).add(blockKey);
							((CommandSender) event.getPlayer()).sendMessage("added");
						} else {
							((CommandSender) event.getPlayer()).sendMessage("already added");
						}
					}
				}
				if (checkEquals(
						((PersistentDataHolder) event.getItem().getItemMeta()).getPersistentDataContainer().get(
								new NamespacedKey(getInstance(), "cv.type"), PersistentDataType.STRING),
						"remover")) {
					if (checkEquals(
							((PersistentDataHolder) event.getItem().getItemMeta()).getPersistentDataContainer().get(
									new NamespacedKey(getInstance(), "cv.name"), PersistentDataType.STRING),
							"id1")) {
						// List.remove(Object) drops the first match; with the adder's duplicate
						// guard that is the only copy.
						if (((List) PERSISTENT_VARIABLES.get("id1")).contains(blockKey)) {
							((List) PERSISTENT_VARIABLES.get("id1")).remove(blockKey);
							((CommandSender) event.getPlayer()).sendMessage("removed");
						} else {
							((CommandSender) event.getPlayer()).sendMessage("this one is not there");
						}
					}
					if (checkEquals(
							((PersistentDataHolder) event.getItem().getItemMeta()).getPersistentDataContainer().get(
									new NamespacedKey(getInstance(), "cv.name"), PersistentDataType.STRING),
							"id2")) {
						if (((List) PERSISTENT_VARIABLES.get("id2")).contains(blockKey)) {
							((List) PERSISTENT_VARIABLES.get("id2")).remove(blockKey);
							((CommandSender) event.getPlayer()).sendMessage("removed");
						} else {
							((CommandSender) event.getPlayer()).sendMessage("this one is not there");
						}
					}
				}
			}
			// Without cs.player, every right-click on any block, wand use included, ends with the
			// no-permission message.
			if (((Permissible) event.getPlayer()).hasPermission("cs.player")) {

				if (!((Permissible) event.getPlayer()).hasPermission("cs.admin")) {
					// A find counts only when the block is not yet in the player's id1 list, is in
					// the global id1 list, and the player's world as a string contains
					// CraftWorld{name=<id1.world>}. The key is added first, so every count below
					// already includes the new find.
					if (!((List) vb.$clicksouls.PlayerDataManager.getInstance()
							.getData((OfflinePlayer) event.getPlayer(), "id1")).contains(blockKey)
							&& ((List) PERSISTENT_VARIABLES.get("id1")).contains(blockKey)
							&& String.valueOf(((Entity) event.getPlayer()).getWorld()).contains(String
									.valueOf("CraftWorld{name=" + getInstance().getConfig().get("id1.world") + "}"))) {
						((List) vb.$clicksouls.PlayerDataManager.getInstance()
								.getData((OfflinePlayer) event.getPlayer(), "id1")).add(blockKey);
						// Each entry of id1.command runs as a console command with %player%
						// replaced by the clicking player's name.
						for (Object entry : (List) getInstance().getConfig().get("id1.command"))
							Bukkit.dispatchCommand((CommandSender) Bukkit.getConsoleSender(),
									String.valueOf(
											entry).replace(
													String.valueOf("%player%"),
													String.valueOf(
															((CommandSender) event.getPlayer()).getName())));
						// Runs id1.commandlast when the player's found count equals the total.
						// With the global list [start, k1, k2, k3] the total is 3; the third find
						// makes the player's list size 4, giving 3.0 == 3.0.
						if (checkEquals(((List) vb.$clicksouls.PlayerDataManager.getInstance()
								.getData((OfflinePlayer) event.getPlayer(), "id1")).size() - 1.0,
								((List) PERSISTENT_VARIABLES.get("id1")).size() - 1.0)) {
							for (Object entry : (List) getInstance().getConfig().get("id1.commandlast"))
								Bukkit.dispatchCommand((CommandSender) Bukkit.getConsoleSender(),
										String.valueOf(
												entry)
												.replace(
														String.valueOf("%player%"),
														String.valueOf(
																((CommandSender) event.getPlayer()).getName())));
						}
						// Each id1.reward entry is a milestone compared numerically with the found
						// count; checkEquals lets an Integer 5 from YAML equal 5.0. On a match the
						// single string at id1.commandmid.<count> is dispatched, and Math.round
						// turns 5.0 into the long 5 so the key reads id1.commandmid.5 rather than
						// id1.commandmid.5.0.
						for (Object entry : (List) getInstance().getConfig().get("id1.reward")) {
							if (checkEquals(entry,
									((List) vb.$clicksouls.PlayerDataManager.getInstance()
											.getData((OfflinePlayer) event.getPlayer(), "id1")).size() - 1.0)) {
								Bukkit.dispatchCommand((CommandSender) Bukkit.getConsoleSender(),
										String.valueOf(
												getInstance().getConfig()
														.get("id1.commandmid."
																+ String.valueOf(Math.round(
																		((List) vb.$clicksouls.PlayerDataManager
																				.getInstance()
																				.getData((OfflinePlayer) event
																						.getPlayer(),
																						"id1"))
																								.size()
																								- 1.0)))).replace(
																										String.valueOf(
																												"%player%"),
																										String.valueOf(
																												((CommandSender) event
																														.getPlayer())
																														.getName())));
							}
						}
						// The title shows only when id1.title is the boolean true; a string true
						// fails the equals in checkEquals. Hex codes are expanded before colour
						// translation, and %found% and %total% are replaced in the subtitle only,
						// not in the title.
						if (checkEquals(getInstance().getConfig().get("id1.title"), true)) {
							event.getPlayer().sendTitle(ChatColor.translateAlternateColorCodes('&',
									HEX_PATTERN.matcher(
											String.valueOf(getInstance().getConfig().get("id1.message.title")))
											.replaceAll("&x&$1&$2&$3&$4&$5&$6")),
									ChatColor.translateAlternateColorCodes('&',
											HEX_PATTERN
													.matcher(String.valueOf(
															getInstance().getConfig().get("id1.message.sub")))
													.replaceAll("&x&$1&$2&$3&$4&$5&$6"))
											.replace(
													String.valueOf("%found%"),
													String.valueOf(
															((List) vb.$clicksouls.PlayerDataManager.getInstance()
																	.getData((OfflinePlayer) event.getPlayer(), "id1"))
																			.size()
																			- 1))
											.replace(String.valueOf("%total%"),
													String.valueOf(
															((List) PERSISTENT_VARIABLES.get("id1"))
																	.size()
																	- 1)));
						}
						((CommandSender) event.getPlayer()).sendMessage(ChatColor
								.translateAlternateColorCodes('&',
										HEX_PATTERN
												.matcher(String.valueOf(
														getInstance().getConfig().get("id1.message.message")))
												.replaceAll("&x&$1&$2&$3&$4&$5&$6"))
								.replace(
										String.valueOf("%found%"),
										String.valueOf(
												((List) vb.$clicksouls.PlayerDataManager.getInstance()
														.getData((OfflinePlayer) event.getPlayer(), "id1"))
																.size()
																- 1))
								.replace(String.valueOf("%total%"),
										String.valueOf(((List) PERSISTENT_VARIABLES.get("id1")).size() - 1)));
					}
					// Same steps as the id1 block with the id2 keys. The two checks are
					// independent, so a block listed in both collections is counted in each on one
					// click.
					if (!((List) vb.$clicksouls.PlayerDataManager.getInstance()
							.getData((OfflinePlayer) event.getPlayer(), "id2")).contains(blockKey)
							&& ((List) PERSISTENT_VARIABLES.get("id2")).contains(blockKey)
							&& String.valueOf(((Entity) event.getPlayer()).getWorld()).contains(String
									.valueOf("CraftWorld{name=" + getInstance().getConfig().get("id2.world") + "}"))) {
						((List) vb.$clicksouls.PlayerDataManager.getInstance()
								.getData((OfflinePlayer) event.getPlayer(), "id2")).add(blockKey);
						for (Object entry : (List) getInstance().getConfig().get("id2.command"))
							Bukkit.dispatchCommand((CommandSender) Bukkit.getConsoleSender(),
									String.valueOf(
											entry).replace(
													String.valueOf("%player%"),
													String.valueOf(
															((CommandSender) event.getPlayer()).getName())));
						if (checkEquals(((List) vb.$clicksouls.PlayerDataManager.getInstance()
								.getData((OfflinePlayer) event.getPlayer(), "id2")).size() - 1.0,
								((List) PERSISTENT_VARIABLES.get("id2")).size() - 1.0)) {
							for (Object entry : (List) getInstance().getConfig().get("id2.commandlast"))
								Bukkit.dispatchCommand((CommandSender) Bukkit.getConsoleSender(),
										String.valueOf(
												entry)
												.replace(
														String.valueOf("%player%"),
														String.valueOf(
																((CommandSender) event.getPlayer()).getName())));
						}
						for (Object entry : (List) getInstance().getConfig().get("id2.reward")) {
							if (checkEquals(entry,
									((List) vb.$clicksouls.PlayerDataManager.getInstance()
											.getData((OfflinePlayer) event.getPlayer(), "id2")).size() - 1.0)) {
								Bukkit.dispatchCommand((CommandSender) Bukkit.getConsoleSender(),
										String.valueOf(
												getInstance().getConfig()
														.get("id2.commandmid."
																+ String.valueOf(Math.round(
																		((List) vb.$clicksouls.PlayerDataManager
																				.getInstance()
																				.getData((OfflinePlayer) event
																						.getPlayer(),
																						"id2"))
																								.size()
																								- 1.0)))).replace(
																										String.valueOf(
																												"%player%"),
																										String.valueOf(
																												((CommandSender) event
																														.getPlayer())
																														.getName())));
							}
						}
						if (checkEquals(getInstance().getConfig().get("id2.title"), true)) {
							event.getPlayer().sendTitle(ChatColor.translateAlternateColorCodes('&',
									HEX_PATTERN.matcher(
											String.valueOf(getInstance().getConfig().get("id2.message.title")))
											.replaceAll("&x&$1&$2&$3&$4&$5&$6")),
									ChatColor.translateAlternateColorCodes('&',
											HEX_PATTERN
													.matcher(String.valueOf(
															getInstance().getConfig().get("id2.message.sub")))
													.replaceAll("&x&$1&$2&$3&$4&$5&$6"))
											.replace(
													String.valueOf("%found%"),
													String.valueOf(
															((List) vb.$clicksouls.PlayerDataManager.getInstance()
																	.getData((OfflinePlayer) event.getPlayer(), "id2"))
																			.size()
																			- 1))
											.replace(String.valueOf("%total%"),
													String.valueOf(
															((List) PERSISTENT_VARIABLES.get("id2"))
																	.size()
																	- 1)));
						}
						((CommandSender) event.getPlayer()).sendMessage(ChatColor
								.translateAlternateColorCodes('&',
										HEX_PATTERN
												.matcher(String.valueOf(
														getInstance().getConfig().get("id2.message.message")))
												.replaceAll("&x&$1&$2&$3&$4&$5&$6"))
								.replace(
										String.valueOf("%found%"),
										String.valueOf(
												((List) vb.$clicksouls.PlayerDataManager.getInstance()
														.getData((OfflinePlayer) event.getPlayer(), "id2"))
																.size()
																- 1))
								.replace(String.valueOf("%total%"),
										String.valueOf(((List) PERSISTENT_VARIABLES.get("id2")).size() - 1)));
					}
				}
			} else {
				((CommandSender) event.getPlayer()).sendMessage(ChatColor.translateAlternateColorCodes('&',
						ChatColor.translateAlternateColorCodes('&', "&c[clicksouls] you dont have perms!")));
			}
		}
	}

	/**
	 * Creates each missing per-player list with the single start entry, so onPlayerInteract and
	 * /cs reset work on a list whose size minus one is the found count. Lists that already exist
	 * are left as they are.
	 */
	@EventHandler(priority = EventPriority.NORMAL)
	public void onPlayerJoin(PlayerJoinEvent event) throws Exception {
		if (vb.$clicksouls.PlayerDataManager.getInstance().getData((OfflinePlayer) event.getPlayer(), "id1") == null) {
			vb.$clicksouls.PlayerDataManager.getInstance().setData((OfflinePlayer) event.getPlayer(), "id1",
					new ArrayList<>());
			((List) vb.$clicksouls.PlayerDataManager.getInstance().getData((OfflinePlayer) event.getPlayer(), "id1"))
					.add(ChatColor.translateAlternateColorCodes('&', "start"));
		}
		if (vb.$clicksouls.PlayerDataManager.getInstance().getData((OfflinePlayer) event.getPlayer(), "id2") == null) {
			vb.$clicksouls.PlayerDataManager.getInstance().setData((OfflinePlayer) event.getPlayer(), "id2",
					new ArrayList<>());
			((List) vb.$clicksouls.PlayerDataManager.getInstance().getData((OfflinePlayer) event.getPlayer(), "id2"))
					.add(ChatColor.translateAlternateColorCodes('&', "start"));
		}
	}

	/**
	 * Returns null until onEnable has run.
	 */
	public static PluginMain getInstance() {
		return instance;
	}

	/**
	 * Sets name and lore on a fresh one-item stack; when the material has no meta, as for AIR, the
	 * stack comes back without them.
	 */
	public static ItemStack getNamedItemWithLore(Material material, String name, List<String> lore) {
		ItemStack item = new ItemStack(material);
		ItemMeta itemMeta = item.getItemMeta();
		if (itemMeta != null) {
			itemMeta.setDisplayName(name);
			itemMeta.setLore(lore);
			item.setItemMeta(itemMeta);
		}
		return item;
	}

	/**
	 * Null on either side gives false, even null against null. Two Numbers are compared as
	 * doubles, so Integer 3 equals Double 3.0; any other pair uses equals, so Integer 3 and the
	 * String 3 differ.
	 */
	public static boolean checkEquals(Object o1, Object o2) {
		if (o1 == null || o2 == null)
			return false;
		return ((o1 instanceof Number) && (o2 instanceof Number)) ? (((Number) o1).doubleValue() == ((Number) o2).doubleValue())
				: o1.equals(o2);
	}

	/**
	 * Matches # followed by six hex digits, each captured on its own. With the replacement used in
	 * onPlayerInteract, #a1b2c3 becomes &x&a&1&b&2&c&3, which translateAlternateColorCodes then
	 * turns into the hex colour form.
	 */
	public static Pattern HEX_PATTERN = Pattern
			.compile("#([A-Fa-f0-9])([A-Fa-f0-9])([A-Fa-f0-9])([A-Fa-f0-9])([A-Fa-f0-9])([A-Fa-f0-9])");
}

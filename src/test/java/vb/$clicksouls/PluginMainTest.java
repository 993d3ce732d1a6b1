/*
 * Starts the plug-in in a fresh temporary folder for each test, feeds it lines as a user would,
 * and compares what was printed and written to disk with the expected text. All server output goes
 * into one buffer that run empties after each batch, so each assertion sees only what its own
 * lines caused. The restart test instead launches new JVMs through runServer, so static state such
 * as PluginMain.PERSISTENT_VARIABLES starts over and only the saved files carry data across.
 */
package vb.$clicksouls;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/**
 * Drives the plug-in through the stand-in server, by the lines a user types at it. Player data is
 * kept by one PlayerDataManager for the whole run, so each test has players of its own.
 */
class PluginMainTest {
	/**
	 * JUnit gives each test a new empty folder, so config.yml, data.yml and player files never
	 * leak from one test to the next.
	 */
	@TempDir
	Path folder;

	private final ByteArrayOutputStream output = new ByteArrayOutputStream();

	private StandInServer server;

	/** Loads and enables the plug-in from the test class path; returns what it printed. */
	private String start() throws Exception {
		// The test class loader is passed so that plugin.yml and the main class are found on the
		// test class path; the PrintStream flushes on each println, so nothing stays unread
		// outside the buffer.
		server = new StandInServer(folder.resolve("plugins").toFile(), getClass().getClassLoader(),
				new PrintStream(output, true, UTF_8));
		return run();
	}

	/** Hands the lines to the server; returns what it printed meanwhile. */
	private String run(String... lines) {
		for (String line : lines)
			server.handle(line);
		String printed = output.toString(UTF_8);
		// Without the reset, the next run would return this text again ahead of its own.
		output.reset();
		return printed;
	}

	/** Runs the server's main with the plug-in's classes as a user runs it, input ending with lines. */
	private String runServer(String... lines) throws Exception {
		// The working directory is the temp folder, so the server's relative "plugins" folder
		// lands in it; the classes path is made absolute because that directory differs from this
		// one. The property turns off bStats' check that its classes were relocated.
		Process process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
				"-Dbstats.relocatecheck=false", "-cp", System.getProperty("java.class.path"),
				StandInServer.class.getName(), new File("target/classes").getAbsolutePath()).directory(folder.toFile())
				.start();
		// Closing the input makes readLine return null, which main treats as stop, so the plug-in
		// is disabled and saves before the process exits and the read below ends.
		try (var input = process.getOutputStream()) {
			input.write(String.join("\n", lines).getBytes(UTF_8));
		}
		return new String(process.getInputStream().readAllBytes(), UTF_8);
	}

	private Path dataFile(String name) {
		// The data folder is plugins/ followed by the name in plugin.yml.
		return folder.resolve("plugins/clicksouls/" + name);
	}

	private List<String> found(String player, String list) {
		// getData returns the stored list itself, so a caller can change it in place.
		return (List<String>) PlayerDataManager.getInstance().getData(Bukkit.getOfflinePlayer(player), list);
	}

	/** The admin gets the id1 wands and registers each block "X Y Z" with the adder. */
	private void register(String admin, String... blocks) {
		// The give command drops the adder as item 1 and the remover as item 2, so "hold 1" only
		// picks the adder when nothing was dropped earlier in the test.
		run("perm " + admin + " cs.admin true", "join " + admin, "cmd " + admin + " clicksouls give id1",
				"hold " + admin + " 1");
		for (String block : blocks)
			run("click " + admin + " " + block);
	}

	@Test
	void enableWritesConfigSeedsBlockListsAndStartsMetrics() throws Exception {
		// start returns only the enable message, which is the whole of what enabling prints.
		assertEquals("console: §2[clicksouls] Plugin on\n", start());
		assertTrue(Files.exists(dataFile("config.yml")));
		assertEquals(List.of("start"), PluginMain.PERSISTENT_VARIABLES.get("id1"));
		assertEquals(List.of("start"), PluginMain.PERSISTENT_VARIABLES.get("id2"));
		assertTrue(Files.exists(folder.resolve("plugins/bStats/config.yml")));
	}

	@Test
	void quitAndDisableSavePlayerDataAndDisableSavesBlockLists() throws Exception {
		start();
		register("Ada", "1 2 3");
		run("join Bea", "quit Bea");
		// The file name is the UUID the server derives from the name, so it can be rebuilt here.
		Path beaFile = dataFile("playerdata/" + Bukkit.getOfflinePlayer("Bea").getUniqueId() + ".yml");
		assertEquals(List.of("start"), YamlConfiguration.loadConfiguration(beaFile.toFile()).get("id1"));
		assertEquals("console: §c[clicksouls] Plugin off\n", run("stop"));
		// A block at 1 2 3 is stored under the key "1,2,3", after the seeded "start".
		assertEquals(List.of("start", "1,2,3"), YamlConfiguration.loadConfiguration(dataFile("data.yml").toFile()).get("id1"));
		assertTrue(Files.exists(dataFile("playerdata/" + Bukkit.getOfflinePlayer("Ada").getUniqueId() + ".yml")));
	}

	@Test
	void joinSeedsOwnListsOnlyWhenAbsent() throws Exception {
		start();
		run("join Jo");
		assertEquals(List.of("start"), found("Jo", "id2"));
		// Changed in place; the quit saves it and the new join must keep it rather than seed the
		// list again.
		found("Jo", "id1").add("123");
		run("quit Jo", "join Jo");
		assertEquals(List.of("start", "123"), found("Jo", "id1"));
	}

	@Test
	void giveDropsBothWandsElseUsageOnly() throws Exception {
		start();
		// Both sticks drop at the player's location 0 64 0, numbered 1 and 2 in drop order.
		assertEquals("dropped item 1 at 0.0 64.0 0.0 in CraftWorld{name=world}: STICK"
				+ " §6id2 block adder wand [§2right click to add blocks in id2]\n"
				+ "dropped item 2 at 0.0 64.0 0.0 in CraftWorld{name=world}: STICK"
				+ " §6id2 block remover wand [§2right click to add blocks in id2]\n",
				run("join Gil", "cmd Gil clicksouls give id2"));
		String usage = "§c[clicksouls] /clicksouls give <name>(id1,id2)\n";
		assertEquals("to Gil: " + usage, run("cmd Gil clicksouls give id3"));
		assertEquals("to Gil: " + usage, run("cmd Gil clicksouls give"));
		// Even a valid id from the console gives only the usage.
		assertEquals("console: " + usage, run("cmd console clicksouls give id1"));
	}

	@Test
	void wandsOfAnAdminAddAndRemoveEachBlockKeyOnce() throws Exception {
		start();
		run("perm Wes cs.admin true", "join Wes", "cmd Wes clicksouls give id2", "hold Wes 1");
		assertEquals("to Wes: added\nto Wes: already added\nto Wes: added\n",
				run("click Wes -12 64 5", "click Wes -12 64 5", "click Wes -1 26 45"));
		// A minus sign becomes "a" in the key: "-12 64 5" is stored as "a12,64,5".
		assertEquals(List.of("start", "a12,64,5", "a1,26,45"), PluginMain.PERSISTENT_VARIABLES.get("id2"));
		assertEquals(List.of("start"), PluginMain.PERSISTENT_VARIABLES.get("id1"));
		assertEquals("to Wes: removed\nto Wes: this one is not there\n",
				run("hold Wes 2", "click Wes -12 64 5", "click Wes -12 64 5"));
		// Without cs.admin the adder adds nothing, as the unchanged list below shows.
		run("perm Wes cs.admin false", "hold Wes 1", "click Wes 7 8 9");
		assertEquals(List.of("start", "a1,26,45"), PluginMain.PERSISTENT_VARIABLES.get("id2"));
	}

	@Test
	void collectRewardsEachBlockOnceAndTheLastWhenAllAreFound() throws Exception {
		start();
		register("Ann", "1 2 3", "4 5 6");
		assertEquals("command by CONSOLE: give Bob diamond 1\n"
				+ "command by CONSOLE: give Bob iron_ingot 5\n"
				+ "title to Bob: §x§f§f§a§a§0§0Block found! / §71 of 2\n"
				+ "to Bob: §a[clicksouls] You found 1 of 2 blocks.\n", run("join Bob", "click Bob 1 2 3"));
		assertEquals(List.of("start", "1,2,3"), found("Bob", "id1"));
		// A block already in the player's list gives no reward and no message.
		assertEquals("", run("click Bob 1 2 3"));
		// The reward commands differ by how many blocks are found and come from config.yml.
		assertEquals("command by CONSOLE: give Bob diamond 1\n"
				+ "command by CONSOLE: say Bob found every id1 block!\n"
				+ "title to Bob: §x§f§f§a§a§0§0Block found! / §72 of 2\n"
				+ "to Bob: §a[clicksouls] You found 2 of 2 blocks.\n", run("click Bob 4 5 6"));
	}

	@Test
	void collectNeedsARegisteredBlockTheConfiguredWorldAndNoAdmin() throws Exception {
		start();
		register("Ann", "1 2 3");
		// Ann is an admin holding nothing, Cy is in another world and Dot clicks a block that is
		// not registered; none of them collects.
		assertEquals("", run("hold Ann", "click Ann 1 2 3"));
		assertEquals("", run("join Cy world_nether", "click Cy 1 2 3"));
		assertEquals("", run("join Dot", "click Dot 9 9 9"));
	}

	@Test
	void titleOnlyForBooleanTrue() throws Exception {
		// Written before start so the copy of the default config leaves it alone; a quoted 'true'
		// is a string, which getBoolean does not take as true.
		Files.createDirectories(dataFile(""));
		try (InputStream config = getClass().getResourceAsStream("/config.yml")) {
			Files.writeString(dataFile("config.yml"), new String(config.readAllBytes(), UTF_8)
					.replace("title: true", "title: 'true'"));
		}
		start();
		register("Ann", "1 2 3");
		assertEquals("command by CONSOLE: give Eve diamond 1\n"
				+ "command by CONSOLE: say Eve found every id1 block!\n"
				+ "command by CONSOLE: give Eve iron_ingot 5\n"
				+ "to Eve: §a[clicksouls] You found 1 of 1 blocks.\n", run("join Eve", "click Eve 1 2 3"));
	}

	@Test
	void noPlayerPermissionIsAnswered() throws Exception {
		start();
		// Taking the permission with perm overrides its default from plugin.yml.
		assertEquals("to Nia: §c[clicksouls] you dont have perms!\n",
				run("perm Nia cs.player false", "join Nia", "click Nia 1 2 3"));
	}

	@Test
	void resetClearsTheFoundListElseUsage() throws Exception {
		start();
		register("Ann", "1 2 3");
		run("join Rex", "click Rex 1 2 3");
		assertEquals("console: §c[clicksouls] done\n", run("cmd console cs reset Rex id1"));
		// After reset the list holds only the seeded "start" again.
		assertEquals(List.of("start"), found("Rex", "id1"));
		assertEquals("to Rex: §c[clicksouls] /cs reset <name> <id>(id1,id2)\n", run("cmd Rex cs reset Rex"));
	}

	@Test
	void blocksAndProgressSurviveARestart() throws Exception {
		String first = runServer("perm Ann cs.admin true", "join Ann", "cmd Ann clicksouls give id1", "hold Ann 1",
				"click Ann 1 2 3", "join Kit", "click Kit 1 2 3");
		assertTrue(first.contains("to Kit: §a[clicksouls] You found 1 of 1 blocks.\n"), first);
		// This second JVM only has the data.yml and player files the first one saved on stop.
		String second = runServer("join Kit", "click Kit 1 2 3", "join Lou", "click Lou 1 2 3");
		assertFalse(second.contains("to Kit"), second);
		assertTrue(second.contains("to Lou: §a[clicksouls] You found 1 of 1 blocks.\n"), second);
	}

	@Test
	void checkEqualsComparesNumbersByValueAndNullNever() {
		// Numbers compare by value across types; null equals nothing, not even null.
		assertTrue(PluginMain.checkEquals(3, 3.0));
		assertTrue(PluginMain.checkEquals("id1", "id1"));
		assertFalse(PluginMain.checkEquals("3", 3));
		assertFalse(PluginMain.checkEquals(null, null));
	}

	@Test
	void createListKeepsAListAndFlattensTheRest() {
		List<Object> list = new ArrayList<>();
		// A list is returned as it is, not copied; arrays, collections, iterators and single
		// values are turned into new lists.
		assertSame(list, PluginMain.createList(list));
		assertEquals(List.of(1, 2), PluginMain.createList(new int[] { 1, 2 }));
		assertEquals(List.of(1), PluginMain.createList(Set.of(1)));
		assertEquals(List.of(1, 2), PluginMain.createList(List.of(1, 2).iterator()));
		assertEquals(List.of("a"), PluginMain.createList("a"));
	}

	@Test
	void createResourceFileNeverOverwrites() throws Exception {
		start();
		// Changed after start, so the check below shows createResourceFile skips a file that
		// exists.
		Files.writeString(dataFile("config.yml"), "own");
		PluginMain.createResourceFile("config.yml");
		assertEquals("own", Files.readString(dataFile("config.yml")));
		PluginMain.createResourceFile("plugin.yml");
		assertTrue(Files.readString(dataFile("plugin.yml")).contains("main: vb.$clicksouls.PluginMain"));
	}
}

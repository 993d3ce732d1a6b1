package vb.$clicksouls;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * Each player's values are kept in a YAML file of their own, playerdata/<uuid>.yml in the plugin's
 * data folder. A player's file is loaded the first time their data is asked for, and saved when
 * they quit and by saveAllData.
 */
public class PlayerDataManager implements Listener {
	private static PlayerDataManager instance;

	private final Map<UUID, YamlConfiguration> playerData = new HashMap<>();

	public static PlayerDataManager getInstance() {
		if (instance == null)
			instance = new PlayerDataManager();
		return instance;
	}

	/**
	 * The stored object itself, not a copy, so a list returned here can be changed in place.
	 */
	public Object getData(OfflinePlayer player, String key) {
		return getPlayerData(player.getUniqueId()).get(key);
	}

	public void setData(OfflinePlayer player, String key, Object value) {
		getPlayerData(player.getUniqueId()).set(key, value);
	}

	public void saveAllData() {
		for (UUID uuid : playerData.keySet())
			saveData(uuid);
	}

	@EventHandler(priority = EventPriority.NORMAL)
	public void onQuit(PlayerQuitEvent event) {
		saveData(event.getPlayer().getUniqueId());
	}

	private YamlConfiguration getPlayerData(UUID uuid) {
		return playerData.computeIfAbsent(uuid, key -> YamlConfiguration.loadConfiguration(getFile(key)));
	}

	private void saveData(UUID uuid) {
		try {
			getPlayerData(uuid).save(getFile(uuid));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static File getFile(UUID uuid) {
		return new File(PluginMain.getInstance().getDataFolder(), "playerdata/" + uuid + ".yml");
	}
}

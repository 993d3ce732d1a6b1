// Stand-in for the Bukkit API, which cannot be had here (see README).
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * Values by dotted paths such as "id1.commandmid.3", each part a key of a nested map; keys are
 * compared as strings, so the YAML key 3 is found by "3". get returns the stored object itself.
 */
public class YamlConfiguration {
	private final Map<Object, Object> root = new LinkedHashMap<>();
	private final Map<String, Object> defaults = new LinkedHashMap<>();
	private final YamlConfigurationOptions options = new YamlConfigurationOptions();

	/** An empty configuration when the file is absent or cannot be read. */
	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration config = new YamlConfiguration();
		if (file.exists())
			try (Reader reader = Files.newBufferedReader(file.toPath())) {
				Map<Object, Object> values = new Yaml().load(reader);
				if (values != null)
					config.root.putAll(values);
			} catch (Exception e) {
				e.printStackTrace();
			}
		return config;
	}

	private static Object keyIn(Map<Object, Object> section, String key) {
		for (Object existing : section.keySet())
			if (String.valueOf(existing).equals(key))
				return existing;
		return key;
	}

	private Object find(String path) {
		Object value = root;
		for (String key : path.split("\\."))
			value = value instanceof Map ? ((Map) value).get(keyIn((Map) value, key)) : null;
		return value;
	}

	public boolean isSet(String path) {
		return find(path) != null;
	}

	/** The value at path, else its default (addDefault), else null. */
	public Object get(String path) {
		Object value = find(path);
		return value != null ? value : defaults.get(path);
	}

	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : String.valueOf(value);
	}

	public boolean getBoolean(String path, boolean def) {
		Object value = get(path);
		return value instanceof Boolean ? (Boolean) value : def;
	}

	/** Sections missing on the way to path are created. */
	public void set(String path, Object value) {
		Map<Object, Object> section = root;
		String[] keys = path.split("\\.");
		for (int i = 0; i < keys.length - 1; i++) {
			Object child = section.get(keyIn(section, keys[i]));
			if (!(child instanceof Map)) {
				child = new LinkedHashMap<>();
				section.put(keyIn(section, keys[i]), child);
			}
			section = (Map) child;
		}
		section.put(keyIn(section, keys[keys.length - 1]), value);
	}

	public void addDefault(String path, Object value) {
		defaults.put(path, value);
	}

	public YamlConfigurationOptions options() {
		return options;
	}

	/** Writes the header as comments, then the values (and unset defaults when copyDefaults). */
	public void save(File file) throws IOException {
		if (options.copyDefaults)
			defaults.forEach((path, value) -> {
				if (!isSet(path))
					set(path, value);
			});
		DumperOptions dumperOptions = new DumperOptions();
		dumperOptions.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		String header = options.header == null ? "" : "# " + options.header.replace("\n", "\n# ") + "\n";
		file.getAbsoluteFile().getParentFile().mkdirs();
		Files.writeString(file.toPath(), header + new Yaml(dumperOptions).dump(root));
	}
}

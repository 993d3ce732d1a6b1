// Stand-in for the Bukkit API, which cannot be had here (see README).
package org.bukkit.persistence;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.NamespacedKey;

public class PersistentDataContainer {
	private final Map<NamespacedKey, Object> values = new HashMap<>();

	public <T, Z> void set(NamespacedKey key, PersistentDataType<T, Z> type, Z value) {
		values.put(key, value);
	}

	public <T, Z> Z get(NamespacedKey key, PersistentDataType<T, Z> type) {
		return (Z) values.get(key);
	}
}

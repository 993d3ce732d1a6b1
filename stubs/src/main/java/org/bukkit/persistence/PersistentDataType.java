// Stand-in for the Bukkit API, which cannot be had here (see README).
package org.bukkit.persistence;

/** T is the type kept, Z the type that callers set and get. */
public interface PersistentDataType<T, Z> {
	PersistentDataType<String, String> STRING = new PersistentDataType<>() {
	};
}

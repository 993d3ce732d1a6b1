// Stand-in for the Bukkit API, which cannot be had here (see README).
package org.bukkit;

public enum Material {
	AIR, STICK;

	public static Material getMaterial(String name) {
		for (Material material : values())
			if (material.name().equals(name))
				return material;
		return null;
	}
}

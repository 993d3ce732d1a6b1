// Stand-in for the Bukkit API, which cannot be had here (see README).
package org.bukkit;

public final class ChatColor {
	/**
	 * Each altColorChar followed by a colour or format code (0-9, a-f, k-o, r, or x for a hex
	 * colour) becomes the section sign followed by that code in lower case.
	 */
	public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
		char[] chars = textToTranslate.toCharArray();
		for (int i = 0; i < chars.length - 1; i++)
			if (chars[i] == altColorChar && "0123456789abcdefklmnorx".indexOf(Character.toLowerCase(chars[i + 1])) >= 0) {
				chars[i] = '\u00a7';
				chars[i + 1] = Character.toLowerCase(chars[i + 1]);
			}
		return new String(chars);
	}
}

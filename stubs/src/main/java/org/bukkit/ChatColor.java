// Stand-in for the Bukkit API of a Minecraft server: the chat colour and format codes.
package org.bukkit;

public enum ChatColor {
    DARK_GREEN('2'), DARK_RED('4'), DARK_PURPLE('5'), GOLD('6'), GRAY('7'), BLUE('9'), GREEN('a'),
    AQUA('b'), RED('c'), YELLOW('e'), BOLD('l'), RESET('r');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    /** Removes every colour and format code, as a console shows the text. */
    public static String stripColor(String text) {
        // Strips § and any next character; Bukkit strips only valid codes.
        return text == null ? null : text.replaceAll("§.", "");
    }

    @Override
    public String toString() {
        return "§" + code;
    }
}

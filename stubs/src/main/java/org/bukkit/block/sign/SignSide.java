// Stand-in for the Bukkit API of a Minecraft server: the lines of one side of a sign's state.
package org.bukkit.block.sign;

public class SignSide {
    private final String[] lines;

    public SignSide(String[] lines) {
        this.lines = lines;
    }

    public void setLine(int index, String line) {
        lines[index] = line;
    }
}

// Stand-in for the Bukkit API of a Minecraft server: a sign's state, its front lines and flags.
package org.bukkit.block;

import org.bukkit.block.sign.Side;
import org.bukkit.block.sign.SignSide;

public class Sign extends BlockState {
    private final String[] lines;
    private boolean glowing;
    private boolean editable;

    Sign(Block block) {
        super(block);
        lines = block.lines.clone();
        glowing = block.glowing;
        editable = block.editable;
    }

    public SignSide getSide(Side side) {
        return new SignSide(lines);
    }

    public void setGlowingText(boolean glowing) {
        this.glowing = glowing;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    @Override
    void write() {
        block.lines = lines.clone();
        block.glowing = glowing;
        block.editable = editable;
    }
}

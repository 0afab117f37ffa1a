// Stand-in for Minecraft's checkbox: not the real library, only what the mod calls.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

/** A labelled box that flips between selected and not on each used click. */
public class Checkbox extends AbstractWidget {
    private boolean selected;

    public Checkbox(int x, int y, int width, int height, Component message, boolean selected) {
        super(x, y, width, height, message);
        this.selected = selected;
    }

    /** onPress: toggles. */
    public void m_5691_() {
        selected = !selected;
    }

    @Override
    public void m_5716_(double mouseX, double mouseY) {
        m_5691_();
    }

    /** selected */
    public boolean m_93840_() {
        return selected;
    }

    @Override
    public String describe() {
        return "checkbox [" + (selected ? "x" : " ") + "] \"" + m_6035_().getString() + "\"" + state();
    }
}

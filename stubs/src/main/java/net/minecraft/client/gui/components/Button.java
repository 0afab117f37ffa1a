// Stand-in for Minecraft's button: not the real library, only what the mod calls.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

/** A clickable labelled button; a used click runs its OnPress. */
public class Button extends AbstractWidget {
    private final OnPress onPress;

    public Button(int x, int y, int width, int height, Component message, OnPress onPress) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    /** onPress */
    public void m_5691_() {
        onPress.onPress(this);
    }

    @Override
    public void m_5716_(double mouseX, double mouseY) {
        m_5691_();
    }

    @Override
    public String describe() {
        return "button \"" + m_6035_().getString() + "\"" + state();
    }

    public interface OnPress {
        void onPress(Button button);
    }
}

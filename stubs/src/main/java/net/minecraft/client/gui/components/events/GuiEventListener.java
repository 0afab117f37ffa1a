// Stand-in for Minecraft's GUI input listener: not the real library, only what the mod calls.
package net.minecraft.client.gui.components.events;

import com.mojang.blaze3d.vertex.PoseStack;

/** Something on a screen that can be clicked, scrolled and drawn (drawing is a no-op). */
public interface GuiEventListener {
    /** mouseClicked: true when the click was used. */
    default boolean m_6375_(double mouseX, double mouseY, int button) {
        return false;
    }

    /** mouseScrolled: true when the scroll was used. */
    default boolean m_6050_(double mouseX, double mouseY, double delta) {
        return false;
    }

    /** isMouseOver */
    default boolean m_5953_(double mouseX, double mouseY) {
        return false;
    }

    /** render */
    default void m_6305_(PoseStack pose, int mouseX, int mouseY, float partialTick) {
    }

    /** For the console: a one-line label and state. */
    default String describe() {
        return getClass().getSimpleName();
    }
}

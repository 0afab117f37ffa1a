// Stand-in for Minecraft's GUI drawing base (draw calls are no-ops): not the real library, only what the mod calls.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.network.chat.Component;

/** The drawing helpers screens and widgets use. Nothing is drawn: each call does nothing. */
public abstract class GuiComponent {
    /** fill: a solid rectangle. */
    public static void m_93172_(PoseStack pose, int x1, int y1, int x2, int y2, int color) {
    }

    /** drawCenteredString */
    public static void m_93215_(PoseStack pose, Font font, Component text, int x, int y, int color) {
    }

    /** drawString (component) */
    public static void m_93243_(PoseStack pose, Font font, Component text, int x, int y, int color) {
    }

    /** drawString (plain text) */
    public static void m_93236_(PoseStack pose, Font font, String text, int x, int y, int color) {
    }

    /** blit: part of the bound texture. */
    public static void m_93133_(PoseStack pose, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
    }
}

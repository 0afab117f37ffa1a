// Stand-in for Minecraft's font (draw calls are no-ops): not the real library, only what the mod calls.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/**
 * Measures text with a fixed advance of 6 px per character (the common width of Minecraft's
 * glyphs), cuts and wraps text by that measure. Drawing does nothing.
 */
public class Font {
    public static final int CHAR_WIDTH = 6;

    /** width */
    public int m_92895_(String text) {
        return text == null ? 0 : text.length() * CHAR_WIDTH;
    }

    /** plainSubstrByWidth: the longest start of the text that fits the width. */
    public String m_92834_(String text, int maxWidth) {
        int chars = Math.max(0, maxWidth) / CHAR_WIDTH;
        return text.length() <= chars ? text : text.substring(0, chars);
    }

    /** split: wraps the text into lines no wider than maxWidth, breaking at spaces where it can. */
    public List<FormattedCharSequence> m_92923_(Component text, int maxWidth) {
        int perLine = Math.max(1, maxWidth / CHAR_WIDTH);
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (String paragraph : text.getString().split("\n", -1)) {
            String rest = paragraph;
            while (rest.length() > perLine) {
                int cut = rest.lastIndexOf(' ', perLine);
                if (cut <= 0) {
                    lines.add(FormattedCharSequence.of(rest.substring(0, perLine)));
                    rest = rest.substring(perLine);
                } else {
                    lines.add(FormattedCharSequence.of(rest.substring(0, cut)));
                    rest = rest.substring(cut + 1);
                }
            }
            lines.add(FormattedCharSequence.of(rest));
        }
        return lines;
    }

    /** draw (component): returns the x after the text. */
    public int m_92889_(PoseStack pose, Component text, float x, float y, int color) {
        return (int) x + m_92895_(text.getString());
    }

    /** draw (wrapped line): returns the x after the line. */
    public int m_92877_(PoseStack pose, FormattedCharSequence line, float x, float y, int color) {
        return (int) x;
    }

    /** draw (plain text): returns the x after the text. */
    public int m_92883_(PoseStack pose, String text, float x, float y, int color) {
        return (int) x + m_92895_(text);
    }
}

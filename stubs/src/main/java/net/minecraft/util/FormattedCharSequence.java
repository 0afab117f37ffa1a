// Stand-in for Minecraft's formatted text: not the real library, only what the mod calls.
package net.minecraft.util;

/** One line of display text (what the font's split gives); drawing is not modelled, only the text. */
@FunctionalInterface
public interface FormattedCharSequence {
    /** EMPTY. */
    FormattedCharSequence f_13691_ = () -> "";

    /** The plain text of this line. */
    String text();

    static FormattedCharSequence of(String text) {
        return () -> text;
    }
}

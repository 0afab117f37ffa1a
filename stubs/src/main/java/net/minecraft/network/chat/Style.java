// Stand-in for Minecraft's text style: not the real library, only what the mod calls.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

import java.util.Objects;

/** Immutable text style: an optional RGB colour and optional format flags (null = not set). */
public class Style {
    /** EMPTY. */
    public static final Style f_131099_ = new Style(null, null, null, null, null, null);

    private final Integer color;
    private final Boolean bold;
    private final Boolean italic;
    private final Boolean underlined;
    private final Boolean strikethrough;
    private final Boolean obfuscated;

    Style(Integer color, Boolean bold, Boolean italic, Boolean underlined, Boolean strikethrough, Boolean obfuscated) {
        this.color = color;
        this.bold = bold;
        this.italic = italic;
        this.underlined = underlined;
        this.strikethrough = strikethrough;
        this.obfuscated = obfuscated;
    }

    public Integer getColor() { return color; }
    public Boolean getBold() { return bold; }
    public Boolean getItalic() { return italic; }
    public Boolean getUnderlined() { return underlined; }
    public Boolean getStrikethrough() { return strikethrough; }
    public Boolean getObfuscated() { return obfuscated; }

    /** withColor(rgb). */
    public Style m_178520_(int rgb) {
        return new Style(rgb & 0xFFFFFF, bold, italic, underlined, strikethrough, obfuscated);
    }

    /** withColor(ChatFormatting). */
    public Style m_131140_(ChatFormatting format) {
        // Any formatting goes through applyFormat in this stub, so BOLD sets bold and RESET clears
        // the whole style, while Minecraft's withColor(ChatFormatting) only sets the colour from a
        // colour format and clears the colour for a non-colour one.
        return applyFormat(format);
    }

    /** withBold. */
    public Style m_131136_(Boolean value) {
        return new Style(color, value, italic, underlined, strikethrough, obfuscated);
    }

    /** withItalic. */
    public Style m_131155_(Boolean value) {
        return new Style(color, bold, value, underlined, strikethrough, obfuscated);
    }

    /** applyFormat: a colour replaces the colour, a format sets its flag, RESET clears all. */
    public Style applyFormat(ChatFormatting f) {
        if (f == ChatFormatting.RESET) return f_131099_;
        if (f.m_126761_()) return new Style(f.m_126665_(), bold, italic, underlined, strikethrough, obfuscated);
        return switch (f) {
            case BOLD -> new Style(color, true, italic, underlined, strikethrough, obfuscated);
            case ITALIC -> new Style(color, bold, true, underlined, strikethrough, obfuscated);
            case UNDERLINE -> new Style(color, bold, italic, true, strikethrough, obfuscated);
            case STRIKETHROUGH -> new Style(color, bold, italic, underlined, true, obfuscated);
            case OBFUSCATED -> new Style(color, bold, italic, underlined, strikethrough, true);
            default -> this;
        };
    }

    /** applyTo: this style's set values over the given parent style. */
    public Style m_131146_(Style parent) {
        return new Style(color != null ? color : parent.color,
                bold != null ? bold : parent.bold,
                italic != null ? italic : parent.italic,
                underlined != null ? underlined : parent.underlined,
                strikethrough != null ? strikethrough : parent.strikethrough,
                obfuscated != null ? obfuscated : parent.obfuscated);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Style s && Objects.equals(s.color, color) && Objects.equals(s.bold, bold)
                && Objects.equals(s.italic, italic) && Objects.equals(s.underlined, underlined)
                && Objects.equals(s.strikethrough, strikethrough) && Objects.equals(s.obfuscated, obfuscated);
    }

    @Override
    public int hashCode() {
        return Objects.hash(color, bold, italic, underlined, strikethrough, obfuscated);
    }

    @Override
    public String toString() {
        return "Style{color=" + (color == null ? "none" : String.format("#%06X", color)) + ", bold=" + bold
                + ", italic=" + italic + ", underlined=" + underlined + ", strikethrough=" + strikethrough
                + ", obfuscated=" + obfuscated + "}";
    }
}

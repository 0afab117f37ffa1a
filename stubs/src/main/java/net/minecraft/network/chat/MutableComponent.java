// Stand-in for Minecraft's mutable text component: not the real library, only what the mod calls.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.UnaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The one component class: literal text or a translation key with arguments. */
public class MutableComponent implements net.minecraft.network.chat.Component {
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%])");

    private final String text;
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.f_131099_;

    private MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    static MutableComponent literal(String text) {
        return new MutableComponent(text == null ? "null" : text, null, new Object[0]);
    }

    static MutableComponent translatable(String key, Object[] args) {
        return new MutableComponent(null, key, args == null ? new Object[0] : args);
    }

    /** Literal text, or null for a translatable component. */
    public String getText() {
        return text;
    }

    /** Translation key, or null for a literal component. */
    public String getKey() {
        return key;
    }

    public Object[] getArgs() {
        return args;
    }

    /** This component's own text, without siblings: literal, or the translated and filled-in key. */
    public String contentsString() {
        if (key == null) return text;
        Language lang = Language.m_128107_();
        if (!lang.m_6722_(key)) return key;
        String pattern = lang.m_6834_(key);
        StringBuilder out = new StringBuilder();
        Matcher m = FORMAT.matcher(pattern);
        int next = 0;
        int last = 0;
        while (m.find()) {
            out.append(pattern, last, m.start());
            last = m.end();
            String conv = m.group(2);
            if (conv.equals("%")) {
                out.append('%');
            } else if (conv.equals("s")) {
                int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                // An index outside the arguments silently drops the placeholder in this stub,
                // whereas in Minecraft such a format error makes the whole translated pattern show
                // as plain text.
                if (index >= 0 && index < args.length) out.append(argString(args[index]));
            } else {
                // Conversions other than %s and %% are copied as written here, while Minecraft
                // treats them as a format error and shows the whole pattern unformatted.
                out.append(m.group());
            }
        }
        out.append(pattern.substring(last));
        return out.toString();
    }

    private static String argString(Object arg) {
        return arg instanceof Component c ? c.getString() : String.valueOf(arg);
    }

    @Override
    public String getString() {
        StringBuilder b = new StringBuilder(contentsString());
        for (Component s : siblings) b.append(s.getString());
        return b.toString();
    }

    @Override
    public Style m_7383_() {
        return style;
    }

    @Override
    public List<Component> m_7360_() {
        return siblings;
    }

    @Override
    public MutableComponent m_6881_() {
        // Component arguments and every sibling are copied deeply here, whereas Minecraft's copy
        // only makes a new sibling list holding the same sibling objects.
        Object[] argCopy = Arrays.stream(args).map(a -> a instanceof Component c ? c.m_6881_() : a).toArray();
        MutableComponent copy = new MutableComponent(text, key, argCopy);
        copy.style = style;
        for (Component s : siblings) copy.siblings.add(s.m_6881_());
        return copy;
    }

    /** setStyle. */
    public MutableComponent m_6270_(Style style) {
        this.style = style;
        return this;
    }

    /** append(Component). */
    public MutableComponent m_7220_(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    /** withStyle(UnaryOperator). */
    public MutableComponent m_130938_(UnaryOperator<Style> op) {
        return m_6270_(op.apply(style));
    }

    /** withStyle(Style): the given style's set values over the current one. */
    public MutableComponent m_130948_(Style over) {
        return m_6270_(over.m_131146_(style));
    }

    /** withStyle(ChatFormatting). */
    public MutableComponent m_130940_(ChatFormatting format) {
        return m_6270_(style.applyFormat(format));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MutableComponent m && java.util.Objects.equals(m.text, text) && java.util.Objects.equals(m.key, key)
                && Arrays.equals(m.args, args) && m.style.equals(style) && m.siblings.equals(siblings);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(text, key, Arrays.hashCode(args), style, siblings);
    }

    @Override
    public String toString() {
        return getString();
    }
}

// Stand-in for Minecraft's text field: not the real library, only what the mod calls.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

/**
 * A one-line text field: a value no longer than the max length (32 until set), a cursor and a
 * selection, and a responder told the new value each time it changes (setValue or typing).
 */
public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private int cursor;
    private int selectionEnd;
    private Consumer<String> responder;
    private String suggestion;
    private int frame;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    /** setMaxLength: a longer value is cut to it. */
    public void m_94199_(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) {
            value = value.substring(0, maxLength);
            onValueChange();
        }
    }

    /** setResponder */
    public void m_94151_(Consumer<String> responder) {
        this.responder = responder;
    }

    /** setValue: cut to the max length, cursor to the end, the responder is told. */
    public void m_94144_(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        cursor = value.length();
        selectionEnd = cursor;
        onValueChange();
    }

    /** getValue */
    public String m_94155_() {
        return value;
    }

    /** setSuggestion: the grey hint shown after the text. */
    public void m_94167_(String suggestion) {
        this.suggestion = suggestion;
    }

    /** tick: advances the cursor-blink frame. */
    public void m_94120_() {
        frame++;
    }

    /** Selects the whole value, so the next typed text replaces it. */
    public void selectAll() {
        cursor = value.length();
        selectionEnd = 0;
    }

    /** insertText: replaces the selection by the text, as much as the max length lets in. */
    public void m_94164_(String text) {
        int start = Math.min(cursor, selectionEnd);
        int end = Math.max(cursor, selectionEnd);
        int room = maxLength - value.length() + (end - start);
        String inserted = text.length() > room ? text.substring(0, Math.max(0, room)) : text;
        value = value.substring(0, start) + inserted + value.substring(end);
        cursor = start + inserted.length();
        selectionEnd = cursor;
        onValueChange();
    }

    /** charTyped: a typed character goes in at the cursor when the box is shown. */
    public boolean m_5534_(char c, int modifiers) {
        if (!f_93624_ || c < ' ' || c == 127) {
            return false;
        }
        m_94164_(String.valueOf(c));
        return true;
    }

    private void onValueChange() {
        if (responder != null) {
            responder.accept(value);
        }
    }

    @Override
    public String describe() {
        String hint = value.isEmpty() && suggestion != null ? " hint \"" + suggestion + "\"" : "";
        return "edit box \"" + m_6035_().getString() + "\" value \"" + value + "\" (max " + maxLength + ")" + hint + state();
    }
}

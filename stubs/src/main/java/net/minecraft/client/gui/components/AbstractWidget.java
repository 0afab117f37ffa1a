// Stand-in for Minecraft's widget base: not the real library, only what the mod calls.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiComponent;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

/** A rectangle with a label that reacts to a left click when active and visible. */
public abstract class AbstractWidget extends GuiComponent implements GuiEventListener {
    /** x */
    public int f_93620_;
    /** y */
    public int f_93621_;
    /** width */
    public int f_93618_;
    /** height */
    public int f_93619_;
    /** active: an inactive widget ignores clicks. */
    public boolean f_93623_ = true;
    /** visible: a hidden widget ignores clicks. */
    public boolean f_93624_ = true;
    private Component message;

    public AbstractWidget(int x, int y, int width, int height, Component message) {
        this.f_93620_ = x;
        this.f_93621_ = y;
        this.f_93618_ = width;
        this.f_93619_ = height;
        this.message = message;
    }

    /** setMessage */
    public void m_93666_(Component message) {
        this.message = message;
    }

    /** getMessage */
    public Component m_6035_() {
        return message;
    }

    /** onClick: what a used left click does. */
    public void m_5716_(double mouseX, double mouseY) {
    }

    @Override
    public boolean m_5953_(double mouseX, double mouseY) {
        return f_93623_ && f_93624_ && mouseX >= f_93620_ && mouseY >= f_93621_
                && mouseX < f_93620_ + f_93618_ && mouseY < f_93621_ + f_93619_;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (button != 0 || !m_5953_(mouseX, mouseY)) {
            return false;
        }
        m_5716_(mouseX, mouseY);
        return true;
    }

    protected String state() {
        return (f_93623_ ? "" : " (inactive)") + (f_93624_ ? "" : " (hidden)");
    }
}

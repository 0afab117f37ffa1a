// Stand-in for Minecraft's screen: not the real library, only what the mod calls.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiComponent;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

/**
 * A screen keeps its widgets (children) in the order they were added. Clicks and scrolls go to
 * the first child that uses them. Drawing is a no-op apart from calling each widget's render.
 * For the console it can list its widgets, click one, pick a row of a list and type into an
 * edit box, each through the same mouse/keyboard paths a player would use.
 */
public abstract class Screen extends GuiComponent {
    /** title */
    public final Component f_96539_;
    /** minecraft */
    public Minecraft f_96541_;
    /** width */
    public int f_96543_;
    /** height */
    public int f_96544_;
    /** font */
    public Font f_96547_;
    private final List<GuiEventListener> children = new ArrayList<>();

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    public Component getTitle() {
        return f_96539_;
    }

    /** init(Minecraft, width, height): sizes the screen, drops old widgets and builds it. */
    public void m_6575_(Minecraft minecraft, int width, int height) {
        this.f_96541_ = minecraft;
        this.f_96547_ = minecraft.f_91062_;
        this.f_96543_ = width;
        this.f_96544_ = height;
        m_169413_();
        m_7856_();
    }

    /** init: builds the widgets. */
    protected void m_7856_() {
    }

    /** clearWidgets */
    protected void m_169413_() {
        children.clear();
    }

    /** addRenderableWidget */
    protected <T extends GuiEventListener> T m_142416_(T widget) {
        children.add(widget);
        return widget;
    }

    /** onClose: the client shows no screen. */
    public void m_7379_() {
        f_96541_.m_91152_(null);
    }

    /** removed: called when the screen is replaced or closed. */
    public void m_7861_() {
    }

    /** tick */
    public void m_86600_() {
    }

    /** isPauseScreen */
    public boolean m_7043_() {
        return true;
    }

    /** renderBackground */
    public void m_7333_(PoseStack pose) {
    }

    /** render: renders each widget (drawing itself is a no-op). */
    public void m_6305_(PoseStack pose, int mouseX, int mouseY, float partialTick) {
        for (GuiEventListener child : List.copyOf(children)) {
            child.m_6305_(pose, mouseX, mouseY, partialTick);
        }
    }

    /** mouseClicked: the first widget that uses the click takes it. */
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        for (GuiEventListener child : List.copyOf(children)) {
            if (child.m_6375_(mouseX, mouseY, button)) {
                return true;
            }
        }
        return false;
    }

    /** mouseScrolled: the first widget under the mouse that uses the scroll takes it. */
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        for (GuiEventListener child : List.copyOf(children)) {
            if (child.m_5953_(mouseX, mouseY) && child.m_6050_(mouseX, mouseY, delta)) {
                return true;
            }
        }
        return false;
    }

    // ---- for the console

    /** The title, then one line per widget `<n>: <label and state>`, a list's rows indented below it. */
    public List<String> describe() {
        List<String> lines = new ArrayList<>();
        lines.add("screen \"" + f_96539_.getString() + "\"");
        for (int n = 0; n < children.size(); n++) {
            GuiEventListener child = children.get(n);
            lines.add(n + ": " + child.describe());
            if (child instanceof ObjectSelectionList<?> list) {
                for (String row : list.describeRows()) {
                    lines.add("    " + row);
                }
            }
        }
        return lines;
    }

    private GuiEventListener widget(int n) {
        if (n < 0 || n >= children.size()) {
            throw new IllegalArgumentException("no widget " + n + " (the screen has " + children.size() + ")");
        }
        return children.get(n);
    }

    /** A left click in the middle of widget n, through this screen's mouseClicked. */
    public boolean clickWidget(int n) {
        GuiEventListener child = widget(n);
        if (child instanceof AbstractWidget w) {
            return m_6375_(w.f_93620_ + w.f_93618_ / 2.0, w.f_93621_ + w.f_93619_ / 2.0, 0);
        }
        if (child instanceof ObjectSelectionList<?> list) {
            double[] at = list.center();
            return m_6375_(at[0], at[1], 0);
        }
        throw new IllegalArgumentException("widget " + n + " cannot be clicked");
    }

    /** Scrolls list n so row r shows, then a left click in the middle of that row, through mouseClicked. */
    public boolean pickRow(int n, int row) {
        if (!(widget(n) instanceof ObjectSelectionList<?> list)) {
            throw new IllegalArgumentException("widget " + n + " is not a list");
        }
        if (row < 0 || row >= list.children().size()) {
            throw new IllegalArgumentException("list " + n + " has no row " + row);
        }
        list.scrollToShow(row);
        double[] at = list.rowCenter(row);
        return m_6375_(at[0], at[1], 0);
    }

    /** Selects all text of edit box n and types the text over it, one character at a time. */
    public void typeInto(int n, String text) {
        if (!(widget(n) instanceof EditBox box)) {
            throw new IllegalArgumentException("widget " + n + " is not an edit box");
        }
        box.selectAll();
        if (text.isEmpty()) {
            box.m_94164_("");
        }
        for (char c : text.toCharArray()) {
            box.m_5534_(c, 0);
        }
    }

    /** A mouse-wheel turn (positive = up) in the middle of the screen, through mouseScrolled. */
    public boolean scroll(double delta) {
        return m_6050_(f_96543_ / 2.0, f_96544_ / 2.0, delta);
    }
}

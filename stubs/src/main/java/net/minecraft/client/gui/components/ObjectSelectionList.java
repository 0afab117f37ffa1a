// Stand-in for Minecraft's selection list: not the real library, only what the mod calls.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiComponent;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

/**
 * A scrolling column of rows between y0 (top) and y1 (bottom), x0..x0+width. Row i starts at
 * y0 + 4 - scroll + i * itemHeight; rows are centred and getRowWidth wide. A left click on a row
 * goes to that row's mouseClicked; one row may be selected.
 */
public abstract class ObjectSelectionList<E extends ObjectSelectionList.Entry<E>> extends GuiComponent implements GuiEventListener {
    protected final Minecraft minecraft;
    /** width */
    public int f_93388_;
    protected int height;
    protected int y0;
    protected int y1;
    protected int x0;
    protected int x1;
    protected final int itemHeight;
    private final List<E> entries = new ArrayList<>();
    private E selected;
    private double scrollAmount;
    private boolean renderSelection = true;
    private boolean renderBackground = true;
    private boolean renderTopAndBottom = true;

    public ObjectSelectionList(Minecraft minecraft, int width, int height, int top, int bottom, int itemHeight) {
        this.minecraft = minecraft;
        this.f_93388_ = width;
        this.height = height;
        this.y0 = top;
        this.y1 = bottom;
        this.x0 = 0;
        this.x1 = width;
        this.itemHeight = itemHeight;
    }

    /** setLeftPos */
    public void m_93507_(int left) {
        this.x0 = left;
        this.x1 = left + f_93388_;
    }

    public int getLeft() {
        return x0;
    }

    /** setRenderSelection (drawing flag) */
    public void m_93488_(boolean on) {
        this.renderSelection = on;
    }

    /** setRenderBackground (drawing flag) */
    public void m_93496_(boolean on) {
        this.renderBackground = on;
    }

    /** setRenderTopAndBottom (drawing flag) */
    public void m_93471_(boolean on) {
        this.renderTopAndBottom = on;
    }

    /** getRowWidth */
    public int m_5759_() {
        return 220;
    }

    /** getScrollbarPosition: clicks at or right of it do not reach the rows. */
    protected int m_5756_() {
        return rowLeft() + m_5759_() + 4;
    }

    /** replaceEntries: the rows become these; the selection is cleared. */
    protected void m_5988_(Collection<E> newEntries) {
        entries.clear();
        entries.addAll(newEntries);
        selected = null;
        m_93410_(scrollAmount);
    }

    /** setSelected (null for none) */
    public void m_6987_(E entry) {
        this.selected = entry;
    }

    public List<E> children() {
        return entries;
    }

    /** setScrollAmount: kept between 0 and the largest useful scroll. */
    public void m_93410_(double amount) {
        this.scrollAmount = Math.max(0, Math.min(amount, maxScroll()));
    }

    private int maxScroll() {
        return Math.max(0, entries.size() * itemHeight - (y1 - y0 - 4));
    }

    private int rowLeft() {
        return x0 + f_93388_ / 2 - m_5759_() / 2;
    }

    private int rowTop(int index) {
        return y0 + 4 - (int) scrollAmount + index * itemHeight;
    }

    private E entryAt(double mouseX, double mouseY) {
        int left = rowLeft();
        int right = left + m_5759_();
        int relY = (int) Math.floor(mouseY - y0) + (int) scrollAmount - 4;
        int index = relY / itemHeight;
        if (mouseX < m_5756_() && mouseX >= left && mouseX <= right && relY >= 0 && index < entries.size()) {
            return entries.get(index);
        }
        return null;
    }

    @Override
    public boolean m_5953_(double mouseX, double mouseY) {
        return mouseY >= y0 && mouseY <= y1 && mouseX >= x0 && mouseX <= x1;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (!m_5953_(mouseX, mouseY)) {
            return false;
        }
        E entry = entryAt(mouseX, mouseY);
        return entry != null && entry.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        m_93410_(scrollAmount - delta * itemHeight / 2.0);
        return true;
    }

    @Override
    public void m_6305_(PoseStack pose, int mouseX, int mouseY, float partialTick) {
        int left = rowLeft();
        for (int i = 0; i < entries.size(); i++) {
            int top = rowTop(i);
            if (top + itemHeight - 4 >= y0 && top <= y1) {
                boolean hovered = m_5953_(mouseX, mouseY) && entryAt(mouseX, mouseY) == entries.get(i);
                entries.get(i).m_6311_(pose, i, top, left, m_5759_(), itemHeight - 4, mouseX, mouseY, hovered, partialTick);
            }
        }
    }

    /** For the console: scrolls just enough that row `index` is wholly shown. */
    public void scrollToShow(int index) {
        double low = index * itemHeight + itemHeight - (y1 - y0);
        double high = index * itemHeight + 4;
        m_93410_(Math.max(low, Math.min(high, scrollAmount)));
    }

    /** For the console: the point in the middle of row `index` ({x, y}). */
    public double[] rowCenter(int index) {
        return new double[]{rowLeft() + m_5759_() / 2.0, rowTop(index) + (itemHeight - 4) / 2.0};
    }

    /** For the console: the middle of the list's area ({x, y}). */
    public double[] center() {
        return new double[]{(x0 + x1) / 2.0, (y0 + y1) / 2.0};
    }

    @Override
    public String describe() {
        int index = selected == null ? -1 : entries.indexOf(selected);
        return "list, " + entries.size() + " rows" + (index < 0 ? ", none selected" : ", row " + index + " selected")
                + (scrollAmount > 0 ? ", scrolled " + (int) scrollAmount + " px" : "");
    }

    /** For the console: one line per row, its label, `*` marking the selected row. */
    public List<String> describeRows() {
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < entries.size(); i++) {
            E entry = entries.get(i);
            lines.add(i + ": " + entry.m_142172_().getString() + (entry == selected ? " *" : ""));
        }
        return lines;
    }

    /** One row of the list. */
    public abstract static class Entry<E extends Entry<E>> implements GuiEventListener {
        /** render */
        public abstract void m_6311_(PoseStack pose, int index, int top, int left, int width, int height,
                                     int mouseX, int mouseY, boolean hovered, float partialTick);

        /** getNarration: the row's label. */
        public abstract Component m_142172_();

        @Override
        public String describe() {
            return m_142172_().getString();
        }
    }
}

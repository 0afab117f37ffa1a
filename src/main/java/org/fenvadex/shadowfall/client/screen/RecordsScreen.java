/*
 * Shows the player's recorded skills with their analysis progress, lets the player filter by
 * category and page through with the mouse wheel, and sends a create request for an eligible
 * entry. Every change, whether a new filter, a scroll step or new data from updateEntries, reruns
 * m_7856_. That method builds the filter row, filters entries into filtered, clamps scrollIndex,
 * and adds one button per visible row plus a close button. A tick handler asks the server for
 * fresh records whenever the player's tick counter is a multiple of 20.
 */
package org.fenvadex.shadowfall.client.screen;

import com.github.manasmods.manascore.api.skills.SkillAPI;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.fenvadex.shadowfall.network.ClientboundOpenRecordsScreenPacket;
import org.fenvadex.shadowfall.network.ServerboundCreateAnalyzedSkillPacket;
import org.fenvadex.shadowfall.network.ServerboundRequestRecordsPacket;
import org.fenvadex.shadowfall.network.ShadowfallNetwork;
import org.fenvadex.shadowfall.registry.skill.UniqueSkills;

public class RecordsScreen extends Screen {
    private static final int BUTTON_WIDTH = 260;
    private static final int BUTTON_HEIGHT = 20;
    /**
     * Replaced wholesale by updateEntries with an immutable copy.
     */
    private List<ClientboundOpenRecordsScreenPacket.EntryPayload> entries;
    // Local client filter: -1 = all, 0=common,1=extra,2=intrinsic,3=unique,4=misc
    private int filterCategory = -1;
    private final Component description = Component.m_237115_("screen.shadowfall.records.description");
    /**
     * Set in m_7856_ to 50 pixels above the list top; the render method centres the description
     * there.
     */
    private int descriptionY;

    public RecordsScreen(Component title, List<ClientboundOpenRecordsScreenPacket.EntryPayload> entries) {
        super(title);
        this.entries = List.copyOf(entries);
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        this.m_169413_();
        // Worked example for a 240-pixel-high window: top = 48, the description sits at -2, the
        // filter row at 24, and rows start at 52 after the 4-pixel nudge below.
        int left = (this.f_96543_ - BUTTON_WIDTH) / 2;
        int top = this.f_96544_ / 5;
        this.descriptionY = top - 50;

    // Filter buttons row above the list
    int filtersTop = top - 24;
    int btnW = 60;
    int gap = 4;
    // Six 60-pixel buttons with five 4-pixel gaps make 380 pixels, centred on the window.
    int totalW = btnW * 6 + gap * 5;
    int startX = (this.f_96543_ - totalW) / 2;

    int x = startX;
    // All
    this.m_142416_(new Button(x, filtersTop, btnW, 18, Component.m_237115_("screen.shadowfall.records.filter.all"), b -> setFilter(-1)));
    x += btnW + gap;
    // Common
    this.m_142416_(new Button(x, filtersTop, btnW, 18, Component.m_237115_("screen.shadowfall.records.filter.common"), b -> setFilter(0)));
    x += btnW + gap;
    // Extra
    this.m_142416_(new Button(x, filtersTop, btnW, 18, Component.m_237115_("screen.shadowfall.records.filter.extra"), b -> setFilter(1)));
    x += btnW + gap;
    // Intrinsic
    this.m_142416_(new Button(x, filtersTop, btnW, 18, Component.m_237115_("screen.shadowfall.records.filter.intrinsic"), b -> setFilter(2)));
    x += btnW + gap;
    // Unique
    this.m_142416_(new Button(x, filtersTop, btnW, 18, Component.m_237115_("screen.shadowfall.records.filter.unique"), b -> setFilter(3)));
    x += btnW + gap;
    // misc
    this.m_142416_(new Button(x, filtersTop, btnW, 18, Component.m_237115_("screen.shadowfall.records.filter.misc"), b -> setFilter(4)));

    top += 4;

    // Apply simple filtering
    this.filtered = new ArrayList<>();
    for (ClientboundOpenRecordsScreenPacket.EntryPayload e : this.entries) {
        // An entry is kept only when its category equals the chosen number; with -1 every entry
        // passes.
        if (this.filterCategory != -1 && e.category() != this.filterCategory) continue;
        this.filtered.add(e);
    }

    // Paging: compute visible rows
    int availableHeight = this.f_96544_ - (top + 8) - BUTTON_HEIGHT - 14;
    this.visibleRows = Math.max(1, availableHeight / (BUTTON_HEIGHT + 4));
    // A refresh with fewer entries pulls scrollIndex back to the last page, as the wheel limits it.
    this.scrollIndex = Math.min(this.scrollIndex, Math.max(0, this.filtered.size() - this.visibleRows));
    int start = this.scrollIndex;
    int end = Math.min(this.filtered.size(), start + this.visibleRows);

        // With nothing to show, a single placeholder button with f_93623_ false takes the first
        // row.
        if (this.filtered.isEmpty()) {
            Button empty = new Button(left, top, BUTTON_WIDTH, BUTTON_HEIGHT,
                    Component.m_237115_("screen.shadowfall.records.empty"), b -> {});
            empty.f_93623_ = false;
            this.m_142416_(empty);
            top += BUTTON_HEIGHT + 6;
        } else {
            // Read once per rebuild rather than once per row.
            boolean egoMastered = isEgoMastered();
            for (int idx = start; idx < end; idx++) {
                ClientboundOpenRecordsScreenPacket.EntryPayload entry = this.filtered.get(idx);
                // Progress arrives in hundredths of a percent, so 12345 becomes "123.45%".
                double percent = entry.progressBp() / 100.0;
                // 20000 bp or more is always free; below that the cost depends on progress and Ego mastery
                boolean specialized = entry.progressBp() >= 20000;
                boolean graduate = entry.progressBp() >= 10000;
                boolean eligible = false;
                String statusSuffix = "";
                // Tiers: with Ego mastered, 15000+ costs 0.5x, 10000+ costs 1x and 5000+ costs
                // 1.5x; without it only 10000+ qualifies, at 1.5x. For example, 12000 shows
                // "Create (1x)" when mastered and "Create (1.5x)" otherwise, and 7000 unmastered
                // gets no suffix and is not eligible.
                if (specialized) {
                    eligible = true;
                    statusSuffix = "Create (Free)";
                } else if (egoMastered) {
                    if (entry.progressBp() >= 15000) {
                        eligible = true;
                        statusSuffix = "Create (0.5x)";
                    } else if (entry.progressBp() >= 10000) {
                        eligible = true;
                        statusSuffix = "Create (1x)";
                    } else if (entry.progressBp() >= 5000) {
                        eligible = true;
                        statusSuffix = "Create (1.5x)";
                    }
                } else {
                    if (graduate) {
                        eligible = true;
                        statusSuffix = "Create (1.5x)";
                    }
                }

                // Prepend category icon to the entry title
                Component icon = categoryIcon(entry.category());
                Component baseDisplay = Component.m_237119_()
                    .m_7220_(icon)
                    .m_7220_(Component.m_237113_(" "))
                    .m_7220_(Component.m_237110_("screen.shadowfall.records.entry", entry.name(), String.format("%.2f%%", percent)));
                // Append status suffix separated by " - "
                String baseStr = baseDisplay.getString();
                String suffix = statusSuffix.isEmpty() ? "" : (" - " + statusSuffix);

                // reserve space for suffix and truncate base to available width, append raw suffix
                int suffixWidth = suffix.isEmpty() ? 0 : this.f_96547_.m_92895_(suffix);
                // The suffix width is reserved first, so only the name part is cut; a 50-pixel
                // suffix leaves 260 - 12 - 50 = 198 pixels for icon, name and percentage.
                int avail = Math.max(0, BUTTON_WIDTH - 12 - suffixWidth);
                String truncated = this.f_96547_.m_92834_(baseStr, avail);
                Component display = Component.m_237113_(truncated + suffix);

                Button button = new Button(left, top, BUTTON_WIDTH, BUTTON_HEIGHT,
                        display, b -> tryCreate(entry));
                // Rows that are not eligible get f_93623_ false; a click on an enabled row goes to
                // tryCreate.
                button.f_93623_ = eligible;
                this.m_142416_(button);
                top += BUTTON_HEIGHT + 4;
            }
        }

        Component close = Component.m_237115_("gui.done");
        // The close button follows the last row but is kept at least 10 pixels above the window's
        // bottom edge.
        int closeY = Math.min(top + 8, this.f_96544_ - BUTTON_HEIGHT - 10);
        this.m_142416_(new Button(left, closeY, BUTTON_WIDTH, BUTTON_HEIGHT, close, b -> this.m_7379_()));
    }

    // filtered list for current filter
    private List<ClientboundOpenRecordsScreenPacket.EntryPayload> filtered;

    // paging state
    private int scrollIndex = 0;
    /**
     * Stays 0 until the first m_7856_, so a wheel event before that lets scrollIndex reach the
     * full list size.
     */
    private int visibleRows = 0;

    /**
     * Goes back through m_7856_ so the rows are rebuilt for the new category from the first page.
     */
    private void setFilter(int category) {
        this.filterCategory = category;
        this.scrollIndex = 0; // reset paging when filter changes
        this.m_7856_();
    }

    /**
     * Every category gets the same glyph in its own colour; any other number gets white.
     */
    private Component categoryIcon(int category) {
        switch (category) {
            case 0 -> { return Component.m_237113_("\u25a0").m_130938_(s -> s.m_178520_(0x55FF55)); }
            case 1 -> { return Component.m_237113_("\u25a0").m_130938_(s -> s.m_178520_(0x55FFFF)); }
            case 2 -> { return Component.m_237113_("\u25a0").m_130938_(s -> s.m_178520_(0xFFFF55)); }
            case 3 -> { return Component.m_237113_("\u25a0").m_130938_(s -> s.m_178520_(0xAA00FF)); }
            case 4 -> { return Component.m_237113_("\u25a0").m_130938_(s -> s.m_178520_(0xAAAAAA)); }
            default -> { return Component.m_237113_("\u25a0").m_130938_(s -> s.m_178520_(0xFFFFFF)); }
        }
    }

    private boolean isEgoMastered() {
        // A missing client, player, skill storage or Ego skill counts as not mastered, which only
        // lowers the cost tier shown.
        if (this.f_96541_ == null || this.f_96541_.f_91074_ == null) return false;
        var storage = SkillAPI.getSkillsFrom(this.f_96541_.f_91074_);
        if (storage == null) return false;
        var egoOpt = storage.getSkill(UniqueSkills.EGO.get());
        return egoOpt.map(inst -> inst.isMastered(this.f_96541_.f_91074_)).orElse(false);
    }

    private void tryCreate(ClientboundOpenRecordsScreenPacket.EntryPayload entry) {
        // Sends only the skill id, then calls m_7379_; the cost and eligibility shown on the
        // button come from the client's own view of progress and mastery.
        ShadowfallNetwork.CHANNEL.sendToServer(new ServerboundCreateAnalyzedSkillPacket(entry.skillId()));
        this.m_7379_();
    }

    public void updateEntries(List<ClientboundOpenRecordsScreenPacket.EntryPayload> newEntries) {
        // The rebuild keeps filterCategory and scrollIndex, and m_7856_ clamps scrollIndex if the
        // new list is shorter.
        this.entries = List.copyOf(newEntries);
        this.m_7856_();
    }

    @Override
    public void m_6305_(PoseStack poseStack, int mouseX, int mouseY, float partialTick) {
        this.m_7333_(poseStack);
        // Drawn before super so the widgets render over it.
        m_93215_(poseStack, this.f_96547_, this.description, this.f_96543_ / 2, this.descriptionY, 0xFFFFFF);
    super.m_6305_(poseStack, mouseX, mouseY, partialTick);
    }

    // Allow list scrolling by mouse wheel
    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // maxScroll is the start index that puts the last entry on the bottom row: 10 entries and
        // 6 rows give 4.
        int maxScroll = Math.max(0, (this.filtered == null ? 0 : this.filtered.size()) - this.visibleRows);
        if (delta < 0) {
            // Each wheel event moves one row; a negative delta moves down the list.
            this.scrollIndex = Math.min(maxScroll, this.scrollIndex + 1);
        } else if (delta > 0) {
            this.scrollIndex = Math.max(0, this.scrollIndex - 1);
        }
        // rebuild widgets for the new scroll position
        this.m_7856_();
        // Always reports the wheel event as handled, even when the index did not move.
        return true;
    }

    @Override
    public boolean m_7043_() {
        // Allow opening while gameplay continues (no pause)
        return false;
    }

    @Override
    public void m_86600_() {
        super.m_86600_();
        // Periodically request fresh records every second to keep percentages live
        if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
            // The counter f_19797_ is read from the player, so no requests go out while the client
            // or the player is null.
            if ((this.f_96541_.f_91074_.f_19797_ % 20) == 0) {
                ShadowfallNetwork.CHANNEL.sendToServer(new ServerboundRequestRecordsPacket());
            }
        }
    }
}

/*
 * Lists damage catalog entries in a scrolling window, with an ON/OFF toggle for each entry and
 * three filter buttons for all entries, category 0 or category 1. A change of filter, a wheel
 * scroll, a toggle or new entries all re-run m_7856_, which rebuilds the filtered list and lays
 * out only the rows from scrollIndex that fit. A toggle sends a ServerboundToggleDefensePacket and
 * flips the entry locally before any answer arrives. m_86600_ asks the server for the catalog
 * again whenever f_19797_ is a multiple of 20.
 */
package org.fenvadex.shadowfall.client.screen;

import com.github.manasmods.manascore.api.skills.SkillAPI;
import com.github.manasmods.manascore.api.skills.capability.SkillStorage;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.fenvadex.shadowfall.network.ClientboundOpenDamageCatalogScreenPacket;
import org.fenvadex.shadowfall.network.ServerboundRequestDamageCatalogPacket;
import org.fenvadex.shadowfall.network.ServerboundToggleDefensePacket;
import org.fenvadex.shadowfall.network.ShadowfallNetwork;
import org.fenvadex.shadowfall.registry.skill.UniqueSkills;

public class DamageCatalogScreen extends Screen {
    private static final int BUTTON_WIDTH = 300;
    private static final int BUTTON_HEIGHT = 20;

    /**
     * This is not final because updateEntries and toggle replace it with a new copy.
     */
    private List<ClientboundOpenDamageCatalogScreenPacket.EntryPayload> entries;
    private int filterCategory = -1; // -1 = all, 0 = debuffs, 1 = damage types
    private final Component description = Component.m_237115_("screen.shadowfall.damage.description");
    private int descriptionY;
    /**
     * scrollIndex is the first filtered entry shown; it survives every rebuild and only setFilter
     * resets it to 0.
     */
    private int scrollIndex = 0;
    /**
     * The layout recomputes this on each run, and the wheel handler reads it to bound scrolling.
     */
    private int visibleRows = 0;
    private List<ClientboundOpenDamageCatalogScreenPacket.EntryPayload> filtered; // filtered view

    public DamageCatalogScreen(Component title, List<ClientboundOpenDamageCatalogScreenPacket.EntryPayload> entries) {
        super(title);
        this.entries = List.copyOf(entries);
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        this.m_169413_();
        int left = (this.f_96543_ - BUTTON_WIDTH) / 2;
        int top = this.f_96544_ / 5;
        this.descriptionY = top - 50;
        // Filters
        int filtersTop = top - 24;
        int btnW = 80;
        // This centres three 80-wide buttons with two 4-pixel gaps: with f_96543_ of 420, x starts
        // at (420 - 248) / 2 = 86.
        int x = (this.f_96543_ - (btnW * 3 + 8)) / 2;
        this.m_142416_(new Button(x, filtersTop, btnW, 18, Component.m_237115_("screen.shadowfall.records.filter.all"), b -> setFilter(-1)));
        x += btnW + 4;
        this.m_142416_(new Button(x, filtersTop, btnW, 18, Component.m_237115_("screen.shadowfall.damage.filter.debuffs"), b -> setFilter(0)));
        x += btnW + 4;
        this.m_142416_(new Button(x, filtersTop, btnW, 18, Component.m_237115_("screen.shadowfall.damage.filter.types"), b -> setFilter(1)));

        top += 4;
        // Build filtered list
        this.filtered = new ArrayList<>();
        for (ClientboundOpenDamageCatalogScreenPacket.EntryPayload e : entries) {
            // With filterCategory at -1 every entry passes; otherwise only entries whose category
            // equals it are kept.
            if (filterCategory != -1 && e.category() != filterCategory) continue;
            filtered.add(e);
        }

        // With f_96544_ of 240, top is 48 + 4 = 52, so available = 240 - 60 - 20 - 14 = 146 and
        // visibleRows = 146 / 24 = 6; Math.max keeps at least one row on very short screens.
        int available = this.f_96544_ - (top + 8) - BUTTON_HEIGHT - 14; // leave space for the close button
        this.visibleRows = Math.max(1, available / (BUTTON_HEIGHT + 4));
        // endIndex stops at the end of the list, so a view scrolled to the end can show fewer
        // rows.
        int endIndex = Math.min(filtered.size(), scrollIndex + visibleRows);

        boolean egoMastered = isEgoMastered();
        // Damage reduction grows linearly with exposures and is capped at 95 below. For example, 3
        // exposures unmastered give 3%, and 5 exposures mastered give 95%.
        double drStep = egoMastered ? 19.0 : 1.0; // per exposure
        // Every row shows the same dodge figure.
        double dodge = egoMastered ? 95.0 : 35.0;

        if (filtered.isEmpty()) {
            Button placeholder = new Button(left, top, BUTTON_WIDTH, BUTTON_HEIGHT, Component.m_237115_("screen.shadowfall.records.empty"), b -> {});
            placeholder.f_93623_ = false;
            this.m_142416_(placeholder);
            top += BUTTON_HEIGHT + 6;
        } else {
            for (int idx = scrollIndex; idx < endIndex; idx++) {
                ClientboundOpenDamageCatalogScreenPacket.EntryPayload entry = filtered.get(idx);
                int exposures = entry.exposures();
                String leftText;
                // Category 0 rows show only immunity text, so exposures and the EGO figures matter
                // only for other categories.
                if (entry.category() == 0) {
                    leftText = entry.name().getString() + "  | Immunity";
                } else {
                    double dr = Math.min(95.0, exposures * drStep);
                    leftText = entry.name().getString() + String.format("  | DR: %.0f%%  | Dodge: %.0f%%", dr, dodge);
                }
                // Truncate to keep button width safe
                String clipped = this.f_96547_.m_92834_(leftText, BUTTON_WIDTH - 60);
                Component label = Component.m_237113_(clipped);
                // Label button (inactive)
                Button labelBtn = new Button(left, top, BUTTON_WIDTH - 52, BUTTON_HEIGHT, label, b -> {});
                labelBtn.f_93623_ = false;
                this.m_142416_(labelBtn);
                // Toggle button anchored to right
                int toggleX = left + BUTTON_WIDTH - 48;
                boolean enabled = entry.enabled();
                Component toggleText = Component.m_237113_(enabled ? "ON" : "OFF");
                // The lambda captures this row's entry, so a press flips the state shown when the
                // row was laid out.
                Button toggle = new Button(toggleX, top, 44, BUTTON_HEIGHT, toggleText, b -> toggle(entry));
                this.m_142416_(toggle);
                top += BUTTON_HEIGHT + 4;
            }
        }
        // Scrolling is handled by the mouse wheel; no pager buttons
        Component close = Component.m_237115_("gui.done");
        int closeY = Math.min(top + 8, this.f_96544_ - BUTTON_HEIGHT - 10);
        this.m_142416_(new Button(left, closeY, BUTTON_WIDTH, BUTTON_HEIGHT, close, b -> this.m_7379_()));
    }

    public void updateEntries(List<ClientboundOpenDamageCatalogScreenPacket.EntryPayload> newEntries) {
        // m_7856_ runs again with the current filter and scrollIndex, so the view keeps its
        // position.
        this.entries = List.copyOf(newEntries);
        this.m_7856_();
    }

    private void toggle(ClientboundOpenDamageCatalogScreenPacket.EntryPayload entry) {
        // The server receives the opposite of the enabled flag shown on the button.
        ShadowfallNetwork.CHANNEL.sendToServer(new ServerboundToggleDefensePacket(entry.key(), !entry.enabled()));
        // optimistic update
        List<ClientboundOpenDamageCatalogScreenPacket.EntryPayload> list = new ArrayList<>(entries);
        // indexOf compares with equals; if the entry no longer matches after a newer update, the
        // packet has already been sent but nothing changes locally.
        int i = list.indexOf(entry);
        if (i >= 0) {
            // The copy differs only in its enabled flag; updateEntries then lays the rows out
            // again.
            list.set(i, new ClientboundOpenDamageCatalogScreenPacket.EntryPayload(entry.key(), entry.name(), entry.category(), entry.exposures(), !entry.enabled()));
            this.updateEntries(list);
        }
    }

    private void setFilter(int category) {
        this.filterCategory = category;
        // The offset goes back to 0 because the old value may lie past the end of the shorter
        // filtered list.
        this.scrollIndex = 0;
        this.m_7856_();
    }

    private boolean isEgoMastered() {
        // Without f_96541_ or its f_91074_, the unmastered figures are used.
        if (this.f_96541_ == null || this.f_96541_.f_91074_ == null) return false;
        SkillStorage storage = SkillAPI.getSkillsFrom(this.f_96541_.f_91074_);
        if (storage == null) return false;
        // If the storage holds no EGO skill, this counts as not mastered.
        return storage.getSkill(UniqueSkills.EGO.get()).map(inst -> inst.isMastered(this.f_96541_.f_91074_)).orElse(false);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // max is the highest offset that still fills the window; 12 filtered entries with 6
        // visibleRows give 6. filtered is null only before the first layout.
        int max = Math.max(0, (filtered == null ? 0 : filtered.size()) - visibleRows);
        // Each wheel event moves one row whatever the size of delta; a negative delta moves down
        // the list.
        if (delta < 0) {
            scrollIndex = Math.min(max, scrollIndex + 1);
        } else if (delta > 0) {
            scrollIndex = Math.max(0, scrollIndex - 1);
        }
        // The layout runs again even when the offset did not change, and the event is always
        // reported as handled.
        this.m_7856_();
        return true;
    }

    @Override
    public void m_6305_(PoseStack poseStack, int mouseX, int mouseY, float partialTick) {
        this.m_7333_(poseStack);
        this.m_93215_(poseStack, this.f_96547_, this.description, this.f_96543_ / 2, this.descriptionY, 0xFFFFFF);
        super.m_6305_(poseStack, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_7043_() { return false; }

    @Override
    public void m_86600_() {
        super.m_86600_();
        // The request is sent only when f_96541_ and its f_91074_ both exist.
        if (this.f_96541_ != null && this.f_96541_.f_91074_ != null && (this.f_96541_.f_91074_.f_19797_ % 20 == 0)) {
            ShadowfallNetwork.CHANNEL.sendToServer(new ServerboundRequestDamageCatalogPacket());
        }
    }
}

/*
 * Lets the player pick one skill from a server-supplied list and either create it or, when it is
 * already one of their temporary skills, forget it, by sending a packet to the server. m_7856_
 * sizes the panels, rebuilds the search box, list and action button, and calls updateSkillList.
 * updateSkillList filters and sorts the entries, rebuilds the rows and keeps the selection.
 * setSelected wraps the description and updates the single button. Rendering draws the panels
 * first, then the widgets, then the preview of the selected skill on top.
 */
package org.fenvadex.shadowfall.client.screen;

import com.github.manasmods.manascore.api.skills.ManasSkill;
import com.github.manasmods.manascore.api.skills.SkillAPI;
import com.github.manasmods.tensura.ability.skill.Skill;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiComponent;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;

import org.fenvadex.shadowfall.network.ClientboundOpenEgoCreatorScreenPacket;
import org.fenvadex.shadowfall.network.ServerboundEgoCreateTempUniquePacket;
import org.fenvadex.shadowfall.network.ServerboundEgoForgetTempUniquePacket;
import org.fenvadex.shadowfall.network.ShadowfallNetwork;

public class EgoCreatorScreen extends Screen {
    private static final int MAX_WIDTH = 420;
    private static final int MAX_HEIGHT = 240;
    /**
     * Side length in pixels of the square skill icon in the preview; renderPreview starts the
     * description below it.
     */
    private static final int ICON_SIZE = 40;

    /**
     * Full entry list as received, never changed after construction; every filter pass starts from
     * it, so clearing the search brings back all rows.
     */
    private final List<ClientboundOpenEgoCreatorScreenPacket.Entry> all;
    private List<ClientboundOpenEgoCreatorScreenPacket.Entry> filtered;
    /**
     * Count of temporary skills the player already owns, fixed for the life of this screen;
     * creating is allowed only while it is below 3.
     */
    private final int ownedTemp;

    private int left;
    private int top;
    private int contentWidth;
    private int contentHeight;
    private int skillListWidth;
    private int previewWidth;
    private int listTop;
    private int listBottom;
    private int skillX;
    private int previewX;
    private int previewContentX;

    private EditBox searchField;
    private SkillListWidget skillList;
    private Button createButton;
    /**
     * Current selection, compared by id rather than by object, because updateSkillList recreates
     * every EntryData on each pass.
     */
    private EntryData selected;
    private List<FormattedCharSequence> previewLines = List.of();
    /**
     * Trimmed search text; it outlives each widget rebuild so the new search box can be refilled
     * with it.
     */
    private String skillFilter = "";

    public EgoCreatorScreen(Component title, List<ClientboundOpenEgoCreatorScreenPacket.Entry> entries, int ownedTemp) {
        super(title);
        this.all = new ArrayList<>(entries);
        this.filtered = new ArrayList<>(entries);
        this.ownedTemp = ownedTemp;
    }

    @Override
    protected void m_7856_() {
        // Worked example: a 380 x 300 window gives contentWidth min(340, 420) = 340 and
        // contentHeight min(240, 240) = 240; a width below 320 is raised back to 320 when the
        // window is wide enough.
        this.contentWidth = Math.min(this.f_96543_ - 40, MAX_WIDTH);
        this.contentHeight = Math.min(this.f_96544_ - 60, MAX_HEIGHT);
        if (this.contentWidth < 320) this.contentWidth = Math.min(this.f_96543_ - 20, 320);

        this.left = (this.f_96543_ - this.contentWidth) / 2;
        this.top = Math.max((this.f_96544_ - this.contentHeight) / 2, 20);

    // Continuing at 340 wide: skillListWidth = max(150, 150) = 150 and previewWidth = 340 - 150 -
    // 24 = 166, which is under 180, so the preview takes 180 and the list gives up the 14 pixels,
    // ending at 136 (never below 130).
    this.skillListWidth = Math.max(150, this.contentWidth / 2 - 20);
    this.previewWidth = this.contentWidth - this.skillListWidth - 24;
        if (this.previewWidth < 180) {
            int diff = 180 - this.previewWidth;
            this.previewWidth = 180;
            this.skillListWidth = Math.max(130, this.skillListWidth - diff);
        }

        // The list area starts 32 pixels under the top, leaving room for the headings drawn at top
        // + 12, and stops 36 pixels above the bottom.
        this.listTop = this.top + 32;
        this.listBottom = this.top + this.contentHeight - 36;
        this.skillX = this.left + 8;
        this.previewX = this.skillX + this.skillListWidth + 8;
        this.previewContentX = this.previewX + 4;

        int padding = 4;
        int contentTop = this.listTop + padding;
        int contentBottom = this.listBottom - padding;
        int contentLeft = this.skillX + padding;

        // Saved before a new search box replaces the old one, so the typed filter survives a
        // rebuild.
        String previousFilter = this.skillFilter;
        int searchHeight = 18;
        int searchY = contentTop;
        int searchWidth = Math.max(60, this.skillListWidth - padding * 2);
        this.searchField = new EditBox(this.f_96547_, contentLeft, searchY, searchWidth, searchHeight,
            Component.m_237115_("screen.shadowfall.search"));
        this.searchField.m_94199_(64);
        // The responder is attached before the text is restored; onSearchChanged ignores a value
        // equal to skillFilter, so restoring the same text starts no extra filter pass.
        this.searchField.m_94151_(this::onSearchChanged);
        this.searchField.m_94144_(previousFilter);

        int listY = searchY + searchHeight + 4;
        // At least 24 pixels tall even when the panel is very short.
        int listH = Math.max(24, contentBottom - listY);
        this.skillList = new SkillListWidget(Minecraft.m_91087_(), searchWidth, listH, listY, contentBottom);
        this.skillList.m_93507_(contentLeft);
        this.skillList.m_93488_(false);
        this.skillList.m_93496_(false);
        this.skillList.m_93471_(false);
        this.skillList.m_93410_(0.0D);
        // On the first pass createButton is still null, so updateSkillList skips the button; its
        // state is set below, once it exists.
        updateSkillList();
    this.m_142416_(skillList);
    this.m_142416_(searchField);

        // The button sits inside the preview panel, 24 pixels above listBottom, which is why
        // renderPreview stops the description above listBottom - 28.
        int buttonY = this.listBottom - 24;
        this.createButton = new Button(this.previewX + 4, buttonY, this.previewWidth - 8, 20,
            Component.m_237115_("screen.shadowfall.ego.creator.create"), b -> createSelected());
        // Same rule as in setSelected: forget is offered when the selected skill is already owned,
        // create while fewer than 3 are owned; with ownedTemp = 3 and an unowned selection the
        // button gets f_93623_ false and still reads create.
        boolean canForget = selected != null && selected.ownedTemp();
        this.createButton.f_93623_ = (selected != null && ownedTemp < 3) || canForget;
        this.createButton.m_93666_(Component.m_237115_(canForget ? "screen.shadowfall.ego.creator.forget" : "screen.shadowfall.ego.creator.create"));
        this.m_142416_(this.createButton);
    }

    private void onSearchChanged(String filter) {
        // Trimming means "abc " and "abc" count as the same filter, so typing a trailing space
        // triggers no rebuild.
        String value = filter == null ? "" : filter.trim();
        if (Objects.equals(skillFilter, value)) return;
        skillFilter = value;
        updateSkillList();
    }

    private void updateSkillList() {
        List<EntryData> source = new ArrayList<>(all.size());
        for (var e : all) source.add(new EntryData(e.id(), e.name(), e.ownedTemp()));

        // Case-insensitive substring match on either the shown name or the id string; "fire"
        // matches an entry whose id contains it even when the display name does not.
        String needle = skillFilter == null ? "" : skillFilter.trim().toLowerCase(Locale.ROOT);
        List<EntryData> candidateData = new ArrayList<>();
        if (needle.isEmpty()) {
            candidateData.addAll(source);
        } else {
            for (var d : source) {
                String displayLower = d.display().getString().toLowerCase(Locale.ROOT);
                String idLower = d.id().toString().toLowerCase(Locale.ROOT);
                if (displayLower.contains(needle) || idLower.contains(needle)) {
                    candidateData.add(d);
                }
            }
        }

        // Sorted by display text ignoring case, so row order does not depend on the order the
        // server sent.
        candidateData.sort((a, b) -> a.display().getString().compareToIgnoreCase(b.display().getString()));
        this.filtered = new ArrayList<>();
        for (var d : candidateData) this.filtered.add(new ClientboundOpenEgoCreatorScreenPacket.Entry(d.id(), d.display(), d.ownedTemp()));

        List<SkillEntry> entries = new ArrayList<>(candidateData.size());
        SkillEntry desired = null;
        for (EntryData data : candidateData) {
            SkillEntry entry = new SkillEntry(data, this::setSelected);
            entries.add(entry);
            // The previous selection is looked up by id among the new rows, so it stays selected
            // while it still matches the filter.
            if (selected != null && selected.id().equals(data.id())) desired = entry;
        }
        skillList.setEntries(entries);
        // Keeps the old selection if it is still listed, else selects the first row, else clears
        // the selection and the preview.
        if (desired != null) { skillList.m_6987_(desired); setSelected(desired.data()); }
        else if (!entries.isEmpty()) { SkillEntry first = entries.get(0); skillList.m_6987_(first); setSelected(first.data()); }
        else { skillList.m_6987_(null); setSelected(null); }
        // On later rebuilds createButton already exists and is refreshed here; each branch above
        // has just called setSelected, which applies the same update.
        if (createButton != null) {
            boolean canCreate = selected != null && ownedTemp < 3;
            boolean canForget = selected != null && selected.ownedTemp();
            createButton.f_93623_ = canCreate || canForget;
            createButton.m_93666_(Component.m_237115_(canForget ? "screen.shadowfall.ego.creator.forget" : "screen.shadowfall.ego.creator.create"));
        }
    }

    private void setSelected(EntryData data) {
        this.selected = data;
        // The description is wrapped once per selection to previewWidth - 16 and stored, so
        // rendering never rewraps; this relies on m_7856_ setting previewWidth before it calls
        // updateSkillList.
        if (data == null) { this.previewLines = List.of(); }
        else {
            ManasSkill skill = SkillAPI.getSkillRegistry().getValue(data.id());
            // A skill missing from the registry, or one with no description, gets an empty
            // component and so an empty preview.
            Component desc = skill == null ? Component.m_237119_() : skill.getSkillDescription();
            this.previewLines = this.f_96547_.m_92923_(desc == null ? Component.m_237119_() : desc, this.previewWidth - 16);
        }
        if (createButton != null) {
            boolean canCreate = selected != null && ownedTemp < 3;
            boolean canForget = selected != null && selected.ownedTemp();
            createButton.f_93623_ = canCreate || canForget;
            createButton.m_93666_(Component.m_237115_(canForget ? "screen.shadowfall.ego.creator.forget" : "screen.shadowfall.ego.creator.create"));
        }
    }

    private void createSelected() {
        if (selected == null) return;
        // The entry's ownedTemp flag chooses the packet: forget for an owned temporary skill,
        // create otherwise; m_7379_ is called after either one is sent.
        if (selected.ownedTemp()) {
            ShadowfallNetwork.CHANNEL.sendToServer(new ServerboundEgoForgetTempUniquePacket(selected.id()));
        } else {
            ShadowfallNetwork.CHANNEL.sendToServer(new ServerboundEgoCreateTempUniquePacket(selected.id()));
        }
        this.m_7379_();
    }

    @Override
    public void m_6305_(PoseStack pose, int mouseX, int mouseY, float partialTick) {
        // Order matters: panel backgrounds go under the widgets drawn by super, and the preview is
        // drawn last so it sits on top of its panel.
        this.m_7333_(pose);
        this.renderPanelBackgrounds(pose);
        super.m_6305_(pose, mouseX, mouseY, partialTick);
        this.renderPreview(pose);
    }

    private void renderPanelBackgrounds(PoseStack pose) {
        m_93172_(pose, this.left, this.top, this.left + this.contentWidth, this.top + this.contentHeight, 0xCC101016);
        // Title centred 14 pixels above the content box.
        m_93215_(pose, this.f_96547_, this.f_96539_, this.f_96543_ / 2, this.top - 14, 0xFFFFFF);

        int panelTop = this.listTop - 2;
        int panelBottom = this.listBottom + 2;
        int panelHeight = panelBottom - panelTop;
        drawSection(pose, this.skillX, panelTop, this.skillListWidth, panelHeight);
        drawSection(pose, this.previewX, panelTop, this.previewWidth, panelHeight);

        m_93243_(pose, this.f_96547_, Component.m_237115_("screen.shadowfall.admin_overseer.skill_list"), this.skillX, this.top + 12, 0xFFECC98B);
        m_93243_(pose, this.f_96547_, Component.m_237115_("screen.shadowfall.admin_overseer.preview"), this.previewX, this.top + 12, 0xFFECC98B);

        // Clamped to 0..3 for display, so 5 shows "3/3" and -1 shows "0/3"; tx puts the text's
        // right edge 24 pixels inside the preview panel.
        String count = String.format("%d/3", Math.max(0, Math.min(3, this.ownedTemp)));
        int tx = this.previewX + this.previewWidth - 24 - this.f_96547_.m_92895_(count);
        m_93236_(pose, this.f_96547_, count, tx, this.top + 12, 0xFFFDEAA6);
    }

    private void drawSection(PoseStack pose, int x, int y, int width, int height) {
        // A translucent fill followed by four 1-pixel edges in an opaque colour forms the frame.
        m_93172_(pose, x, y, x + width, y + height, 0xAA1C1C24);
        m_93172_(pose, x, y, x + width, y + 1, 0xFF2E2E32);
        m_93172_(pose, x, y + height - 1, x + width, y + height, 0xFF2E2E32);
        m_93172_(pose, x, y, x + 1, y + height, 0xFF2E2E32);
        m_93172_(pose, x + width - 1, y, x + width, y + height, 0xFF2E2E32);
    }

    private void renderPreview(PoseStack pose) {
        if (selected == null) return;
        int startX = this.previewContentX;
        int startY = this.listTop + 4;
        int innerPadding = 6;
        int iconX = startX + innerPadding;
        int iconY = startY + 4;
        int textX = iconX;
        int textY = iconY;

        // Only a Skill instance can supply an icon; when none is drawn the name stays at iconX
        // instead of moving 50 pixels right.
        ManasSkill skill = SkillAPI.getSkillRegistry().getValue(selected.id());
        if (skill instanceof Skill tensuraSkill) {
            ResourceLocation icon = tensuraSkill.getSkillIcon();
            if (icon != null) {
                RenderSystem.m_157427_(GameRenderer::m_172817_);
                RenderSystem.m_157456_(0, icon);
                m_93133_(pose, iconX, iconY, 0.0F, 0.0F, ICON_SIZE, ICON_SIZE, ICON_SIZE, ICON_SIZE);
                textX = iconX + ICON_SIZE + 10;
            }
        }

        ManasSkill selSkill = SkillAPI.getSkillRegistry().getValue(selected.id());
        // Falls back to the id's string when the skill or its name is missing.
        Component skillName = selSkill == null || selSkill.getName() == null ? Component.m_237113_(selected.id().toString()) : selSkill.getName();
        this.f_96547_.m_92889_(pose, skillName, textX, textY, 0xFFFFEEAA);
        textY += 12;

        int descX = startX + 6;
        // textY is startY + 16 here, so startY + ICON_SIZE + 18 = startY + 58 always wins and the
        // description starts below the icon area.
        int descY = Math.max(startY + ICON_SIZE + 18, textY + 16);
        for (FormattedCharSequence line : previewLines) {
            this.f_96547_.m_92877_(pose, line, descX, descY, 0xFFE0E0FF);
            descY += 10;
            // Lines are 10 pixels apart; the loop stops once the next line would start below
            // listBottom - 28, keeping text clear of the button.
            if (descY > this.listBottom - 28) break;
        }
    }

    /**
     * Immutable copy of a packet entry: the id, the display name and whether it is already an
     * owned temporary skill.
     */
    private static class EntryData {
        private final ResourceLocation id;
        private final Component display;
        private final boolean ownedTemp;
        private EntryData(ResourceLocation id, Component display, boolean ownedTemp) {
            this.id = id; this.display = display; this.ownedTemp = ownedTemp;
        }
        public ResourceLocation id() { return id; }
        public Component display() { return display; }
        public boolean ownedTemp() { return ownedTemp; }
    }

    private class SkillListWidget extends ObjectSelectionList<SkillEntry> {
        /**
         * Rows are 18 pixels high; both overrides derive their result from the width field
         * f_93388_.
         */
        public SkillListWidget(Minecraft mc, int width, int height, int top, int bottom) { super(mc, width, height, top, bottom, 18); }
        @Override public int m_5759_() { return this.f_93388_ - 4; }
        @Override protected int m_5756_() { return this.getLeft() + this.f_93388_ - 6; }
        public void setEntries(List<SkillEntry> entries) { this.m_5988_(entries); }
    }

    private class SkillEntry extends ObjectSelectionList.Entry<SkillEntry> {
        private final EntryData data;
        private final Consumer<EntryData> onSelect;
        private SkillEntry(EntryData data, Consumer<EntryData> onSelect) { this.data = data; this.onSelect = onSelect; }
        @Override public Component m_142172_() { return this.data.display(); }
        @Override public void m_6311_(PoseStack pose, int i, int top, int left, int width, int height, int mouseX, int mouseY, boolean hovered, float partial) {
            // Highlight is decided by matching ids, because rows are recreated on every filter
            // pass.
            boolean isSelected = EgoCreatorScreen.this.selected != null && EgoCreatorScreen.this.selected.id().equals(this.data.id());
            int bg = (hovered || isSelected) ? 0xFF5A1E5C : 0xFF2C2C32;
            GuiComponent.m_93172_(pose, left, top, left + width, top + height, bg);
            // The name is cut to width - 12 so it fits after the 6-pixel left indent.
            String shown = EgoCreatorScreen.this.f_96547_.m_92834_(this.data.display().getString(), width - 12);
            int textColor = isSelected ? 0xFFFDEAA6 : 0xFFE0E0FF;
            EgoCreatorScreen.this.f_96547_.m_92883_(pose, shown, left + 6, top + 5, textColor);
        }
        @Override public boolean m_6375_(double mouseX, double mouseY, int button) {
            // Only button 0 selects a row; any other button returns false.
            if (button != 0) return false;
            // Marks this row in the list, then runs onSelect, which is setSelected, so the preview
            // and button follow the click.
            EgoCreatorScreen.this.skillList.m_6987_(this);
            this.onSelect.accept(this.data);
            return true;
        }
        public EntryData data() { return this.data; }
    }
}

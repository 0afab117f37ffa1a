/*
 * Shows an admin panel in one of two modes, chosen from the mode of the packet that opens it. In
 * creation mode it sorts every registered skill into categories. The user picks a category,
 * filters it by name or id, picks a skill and sees its icon and wrapped description. A create
 * request is then sent with two flags taken from checkboxes. In the other mode a single numeric
 * field is shown, clamped to 0–500 and sent back with the flags the screen was opened with. The
 * layout fields computed in m_7856_ are shared by the widgets and the render methods, while
 * selectedSkill, activeCategory and skillFilter drive which entries are listed and highlighted.
 */
package org.fenvadex.shadowfall.client.screen;

import com.github.manasmods.manascore.api.skills.ManasSkill;
import com.github.manasmods.manascore.api.skills.SkillAPI;
import com.github.manasmods.tensura.ability.skill.Skill;
import com.github.manasmods.tensura.ability.skill.resist.ResistSkill;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiComponent;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Checkbox;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;

import org.fenvadex.shadowfall.network.ClientboundOpenAdminScreenPacket;
import org.fenvadex.shadowfall.network.ServerboundCreateSkillPacket;
import org.fenvadex.shadowfall.network.ServerboundUpdateAdminConfigPacket;
import org.fenvadex.shadowfall.network.ShadowfallNetwork;

public class AdminOverseerScreen extends Screen {
    private static final int MAX_WIDTH = 420;
    private static final int MAX_HEIGHT = 240;
    private static final int ICON_SIZE = 40;

    /**
     * Fixed at construction, so every branch on it in m_7856_, rendering and onPrimaryAction takes
     * the same path for the life of the screen.
     */
    private final ClientMode screenMode;
    /**
     * The three initial values are kept because EP_CONFIG sends the two flags back unchanged, and
     * parseEp falls back to the EP value.
     */
    private final double initialEpBonus;
    private final boolean initialBypassMp;
    private final boolean initialAutoMastery;

    private EditBox epField;
    private EditBox searchField;
    private Checkbox bypassCheckbox;
    private Checkbox masteryCheckbox;
    private CategoryListWidget categoryList;
    private SkillListWidget skillList;
    private Button primaryButton;

    private int left;
    private int top;
    private int contentWidth;
    private int contentHeight;
    private int categoryWidth;
    private int skillListWidth;
    private int previewWidth;
    private int listTop;
    private int listBottom;
    private int categoryX;
    private int skillX;
    private int previewX;
    private int previewContentX;

    /**
     * Survives repeated runs of m_7856_, so the previously active category is reselected by
     * CategoryListWidget.setEntries.
     */
    private SkillCategory activeCategory = SkillCategory.EXTRA;
    /**
     * Compared by id rather than identity everywhere, because SkillEntry objects are recreated on
     * every updateSkillList.
     */
    private SkillEntryData selectedSkill;
    /**
     * Wrapped description of selectedSkill, computed once in setSelectedSkill so rendering does
     * not rewrap each frame.
     */
    private List<FormattedCharSequence> previewLines = List.of();
    private String skillFilter = "";

    /**
     * Every SkillCategory key gets a list, possibly empty, once buildCache has run.
     */
    private final Map<SkillCategory, List<SkillEntryData>> categoryCache = new EnumMap<>(SkillCategory.class);

    public AdminOverseerScreen(ClientboundOpenAdminScreenPacket.Mode mode, double epBonus, boolean bypassMp, boolean autoMastery) {
        super(Component.m_237115_("screen.shadowfall.admin_overseer"));
        // Any packet mode other than CREATION, including null, falls to EP_CONFIG.
        this.screenMode = mode == ClientboundOpenAdminScreenPacket.Mode.CREATION ? ClientMode.CREATION : ClientMode.EP_CONFIG;
        this.initialEpBonus = epBonus;
        this.initialBypassMp = bypassMp;
        this.initialAutoMastery = autoMastery;
    }

    @Override
    protected void m_7856_() {
        // The cache is rebuilt from the registry on every run, so each layout pass reflects the
        // current registry contents.
        categoryCache.clear();
        buildCache();

        // Cleared so that m_86600_ ticks only the fields created in this pass.
        epField = null;
        searchField = null;

        // Example: with f_96543_ = 300, the first min gives 260, which is under 320, so the width
        // is redone as min(280, 320) = 280 with only 10px margins.
        contentWidth = Math.min(this.f_96543_ - 40, MAX_WIDTH);
        contentHeight = Math.min(this.f_96544_ - 60, MAX_HEIGHT);
        if (contentWidth < 320) {
            contentWidth = Math.min(this.f_96543_ - 20, 320);
        }
        left = (this.f_96543_ - contentWidth) / 2;
        // Kept at least 20 because the title is drawn at top - 14.
        top = Math.max((this.f_96544_ - contentHeight) / 2, 20);

        if (screenMode == ClientMode.CREATION) {
            // The 24 is the three 8px gaps before the category, skill and preview columns. Example
            // at 420: category max(90, 70) = 90, skills max(150, 165) = 165, preview 420 - 90 -
            // 165 - 24 = 141. That is 39 short of 180, so skills become max(130, 126) = 130 and
            // preview takes the rest, 176, keeping the columns inside the content width.
            categoryWidth = Math.max(90, contentWidth / 6);
            skillListWidth = Math.max(150, (contentWidth - categoryWidth) / 2);
            previewWidth = contentWidth - categoryWidth - skillListWidth - 24;
            if (previewWidth < 180) {
                int deficit = 180 - previewWidth;
                skillListWidth = Math.max(130, skillListWidth - deficit);
                previewWidth = contentWidth - categoryWidth - skillListWidth - 24;
            }
        } else {
            categoryWidth = 0;
            skillListWidth = 0;
            // With previewX at left + 10, this leaves an equal 10px margin on both sides.
            previewWidth = contentWidth - 20;
        }

        // The 32px above the lists holds the column headers drawn at top + 12, and the 36px below
        // holds the button row at top + contentHeight - 28.
        listTop = top + 32;
        listBottom = top + contentHeight - 36;

        if (screenMode == ClientMode.CREATION) {
            categoryX = left + 8;
            skillX = categoryX + categoryWidth + 8;
            previewX = skillX + skillListWidth + 8;
            previewContentX = previewX + 4;
        } else {
            categoryX = 0;
            skillX = 0;
            previewX = left + 10;
            previewContentX = previewX;
        }

        if (screenMode == ClientMode.EP_CONFIG) {
            epField = new EditBox(this.f_96547_, previewContentX, listTop, previewWidth, 20,
                    Component.m_237115_("screen.shadowfall.admin_overseer.ep"));
            // The EP text is limited to 16 characters, and the field starts with the clamped,
            // formatted initial value.
            epField.m_94199_(16);
            epField.m_94144_(formatEp(initialEpBonus));
            m_142416_(epField);
        } else {
            int columnPadding = 4;
            int columnTop = listTop + columnPadding;
            int columnBottom = listBottom - columnPadding;

            // The 32 and 24 minimums keep the list usable when the content height is small.
            categoryList = new CategoryListWidget(this.f_96541_, Math.max(32, categoryWidth - columnPadding * 2),
                    Math.max(24, columnBottom - columnTop), columnTop, columnBottom);
        categoryList.m_93507_(categoryX + columnPadding);
            categoryList.m_93488_(false);
            categoryList.m_93496_(false);
            categoryList.m_93471_(false);
            categoryList.setEntries(buildCategoryEntries());
            m_142416_(categoryList);

            int skillColumnLeft = skillX + columnPadding;
            int skillColumnWidth = Math.max(60, skillListWidth - columnPadding * 2);
            int searchHeight = 18;
            int searchTop = listTop + columnPadding;

            searchField = new EditBox(this.f_96547_, skillColumnLeft, searchTop, skillColumnWidth, searchHeight,
                    Component.m_237115_("screen.shadowfall.admin_overseer.search"));
            searchField.m_94199_(64);
            searchField.m_94144_(skillFilter);
            // Each edit goes to onSearchChanged, which refilters the current category.
            searchField.m_94151_(this::onSearchChanged);
            searchField.m_94167_(Component.m_237115_("screen.shadowfall.admin_overseer.search_hint").getString());
            m_142416_(searchField);

            int skillListTop = searchTop + searchHeight + 4;
            int skillListBottom = columnBottom;
            int skillListHeight = Math.max(24, skillListBottom - skillListTop);

            skillList = new SkillListWidget(this.f_96541_, skillColumnWidth, skillListHeight, skillListTop, skillListBottom);
            skillList.m_93507_(skillColumnLeft);
            skillList.m_93488_(false);
            skillList.m_93496_(false);
            skillList.m_93471_(false);
            // This is the same call resetSkillScroll makes, so the list starts at its top.
            skillList.m_93410_(0.0D);
            m_142416_(skillList);

            // This must come after skillList is assigned, since updateSkillList returns early on
            // null, and it also picks the initial selection and preview lines.
            updateSkillList();
            int checkboxX = previewContentX;
            // The two checkboxes sit at the bottom of the preview column, 20px tall and 22px
            // apart, so they end 2px above listBottom.
            bypassCheckbox = new Checkbox(checkboxX, listBottom - 44, previewWidth - 12, 20,
                    Component.m_237115_("screen.shadowfall.admin_overseer.bypass_mp"), initialBypassMp);
            m_142416_(bypassCheckbox);
            masteryCheckbox = new Checkbox(checkboxX, listBottom - 22, previewWidth - 12, 20,
                    Component.m_237115_("screen.shadowfall.admin_overseer.auto_mastery"), initialAutoMastery);
            m_142416_(masteryCheckbox);
        }

        Component buttonLabel = screenMode == ClientMode.CREATION
                ? Component.m_237115_("screen.shadowfall.admin_overseer.create")
                : Component.m_237115_("screen.shadowfall.admin_overseer.apply");

        int buttonY = top + contentHeight - 28;
        if (screenMode == ClientMode.CREATION) {
            // The 100px button is right-aligned with a 10px inset: it spans from previewContentX +
            // previewWidth - 110 to previewContentX + previewWidth - 10.
            int buttonX = previewContentX + previewWidth - 110;
            primaryButton = new Button(buttonX, buttonY, 100, 20, buttonLabel, this::onPrimaryAction);
        } else {
            primaryButton = new Button(left + contentWidth - 110, buttonY, 100, 20, buttonLabel, this::onPrimaryAction);
        }
        m_142416_(primaryButton);
    }

    @Override
    public void m_86600_() {
        // Only the edit boxes present in the current mode are ticked; the other reference was
        // nulled in m_7856_.
        if (epField != null) {
            epField.m_94120_();
        }
        if (searchField != null) {
            searchField.m_94120_();
        }
        super.m_86600_();
    }

    private void onPrimaryAction(Button button) {
        if (screenMode == ClientMode.CREATION) {
            // Nothing is sent until a skill is selected, for example when the filter matches no
            // entries.
            if (selectedSkill == null) {
                return;
            }
            // These fall back to the values the screen opened with if the checkboxes were never
            // created.
            boolean bypass = bypassCheckbox != null ? bypassCheckbox.m_93840_() : initialBypassMp;
            boolean mastery = masteryCheckbox != null ? masteryCheckbox.m_93840_() : initialAutoMastery;
            ShadowfallNetwork.CHANNEL.sendToServer(
                    new ServerboundCreateSkillPacket(selectedSkill.id(), bypass, mastery));
        } else {
            double value = parseEp();
            ShadowfallNetwork.CHANNEL.sendToServer(
                    new ServerboundUpdateAdminConfigPacket(value, initialBypassMp, initialAutoMastery));
        }
    }

    /**
     * Clamps the typed value to 0–500 and falls back to initialEpBonus when there is no field or
     * the text fails to parse. Examples: "750" gives 500, "-3" gives 0, "abc" gives
     * initialEpBonus.
     */
    private double parseEp() {
        if (epField == null) {
            return initialEpBonus;
        }
        try {
            double parsed = Double.parseDouble(epField.m_94155_());
            if (parsed < 0.0D) {
                return 0.0D;
            }
            return parsed > 500.0D ? 500.0D : parsed;
        } catch (NumberFormatException ex) {
            return initialEpBonus;
        }
    }

    private void buildCache() {
        Collection<ManasSkill> skills = SkillAPI.getSkillRegistry().getValues();
        // Empty lists are added first, so categoryCache.get never returns null for a category,
        // even one with no skills.
        for (SkillCategory category : SkillCategory.values()) {
            categoryCache.put(category, new ArrayList<>());
        }

        for (ManasSkill skill : skills) {
            ResourceLocation id = SkillAPI.getSkillRegistry().getKey(skill);
            // Skills without a registry key or a category are left out entirely.
            if (id == null) {
                continue;
            }
            SkillCategory category = SkillCategory.fromSkill(skill);
            if (category == null) {
                continue;
            }
            categoryCache.get(category).add(new SkillEntryData(id, category, skill.getName(),
                    skill.getSkillDescription(), skill.getSkillIcon()));
        }

        // Each category is sorted by display string, ignoring case, so the list order is stable
        // across rebuilds.
        categoryCache.values().forEach(list -> list.sort((a, b) -> a.display().getString()
                .compareToIgnoreCase(b.display().getString())));
    }

    private List<CategoryEntry> buildCategoryEntries() {
        List<CategoryEntry> entries = new ArrayList<>();
        // One entry is created per SkillCategory, in declaration order, with RESISTANCE first.
        for (SkillCategory category : SkillCategory.values()) {
            entries.add(new CategoryEntry(category));
        }
        return entries;
    }

    /**
     * Rebuilds the visible entries from the active category and filter, then keeps the current
     * selection if it is still listed. Otherwise it selects the first entry, or clears the
     * selection. Example: if the filter hides the selected skill, the first remaining match
     * becomes selected and its preview replaces the old one.
     */
    private void updateSkillList() {
        if (skillList == null) {
            return;
        }
        List<SkillEntryData> baseEntries = categoryCache.getOrDefault(activeCategory, List.of());
        List<SkillEntryData> filtered = filterSkills(baseEntries);

        List<SkillEntry> visualEntries = new ArrayList<>(filtered.size());
        SkillEntry selectedEntry = null;
        for (SkillEntryData data : filtered) {
            SkillEntry entry = new SkillEntry(data, this::setSelectedSkill);
            visualEntries.add(entry);
            if (selectedSkill != null && selectedSkill.id().equals(data.id())) {
                selectedEntry = entry;
            }
        }

        skillList.setEntries(visualEntries);

        if (selectedEntry != null) {
            skillList.m_6987_(selectedEntry);
            setSelectedSkill(selectedEntry.data());
        } else if (!visualEntries.isEmpty()) {
            SkillEntry first = visualEntries.get(0);
            skillList.m_6987_(first);
            setSelectedSkill(first.data());
        } else {
            skillList.m_6987_(null);
            setSelectedSkill(null);
        }
    }

    private List<SkillEntryData> filterSkills(List<SkillEntryData> source) {
        String query = skillFilter == null ? "" : skillFilter.trim();
        // A blank or whitespace-only query returns the source list itself, not a copy.
        if (query.isEmpty()) {
            return source;
        }
        String lowered = query.toLowerCase(Locale.ROOT);
        List<SkillEntryData> filtered = new ArrayList<>();
        for (SkillEntryData data : source) {
            String name = data.display().getString().toLowerCase(Locale.ROOT);
            String idText = data.id().toString().toLowerCase(Locale.ROOT);
            // A query matches either the display name or the full id text. For example, "fire"
            // matches a skill whose id path contains "fire" even if its name does not.
            if (name.contains(lowered) || idText.contains(lowered)) {
                filtered.add(data);
            }
        }
        return filtered;
    }

    private void onSearchChanged(String value) {
        // Null is treated as empty, and an unchanged value returns early, so no rebuild or scroll
        // reset happens.
        String sanitized = value == null ? "" : value;
        if (Objects.equals(skillFilter, sanitized)) {
            return;
        }
        skillFilter = sanitized;
        // The scroll is reset before the rebuild so the narrowed list starts from its top.
        resetSkillScroll();
        updateSkillList();
    }

    private void resetSkillScroll() {
        if (skillList != null) {
            skillList.m_93410_(0.0D);
        }
    }

    private void setSelectedSkill(SkillEntryData data) {
        selectedSkill = data;
        if (data == null) {
            previewLines = List.of();
        } else {
            Component desc = data.description() == null ? Component.m_237119_() : data.description();
            // Wrapped to previewWidth - 16, leaving room for the 10px indent used by
            // renderCreationPreview. A null description yields the empty component.
            previewLines = f_96547_.m_92923_(desc, previewWidth - 16);
        }
    }

    /**
     * Near-zero values print as "0". Others are clamped to 0–500 and printed without decimals when
     * whole, otherwise with two. Examples: 12.5 gives "12.50", 7.00001 gives "7", and -5 clamps to
     * "0".
     */
    private static String formatEp(double value) {
        if (Math.abs(value) < 0.0001D) {
            return "0";
        }
        double clamped = Math.min(500.0D, Math.max(0.0D, value));
        if (Math.abs(clamped - Math.rint(clamped)) < 0.0001D) {
            return String.format(Locale.ROOT, "%.0f", clamped);
        }
        return String.format(Locale.ROOT, "%.2f", clamped);
    }

    @Override
    public void m_6305_(PoseStack poseStack, int mouseX, int mouseY, float partialTick) {
        // The order matters: background and panels first, then the widgets via super, then the
        // preview text drawn on top of them.
        this.m_7333_(poseStack);
        renderPanelBackgrounds(poseStack);

        super.m_6305_(poseStack, mouseX, mouseY, partialTick);

        if (screenMode == ClientMode.CREATION) {
            renderCreationPreview(poseStack);
        } else {
            renderGrowthPreview(poseStack);
        }
    }

    private void renderPanelBackgrounds(PoseStack poseStack) {
        m_93172_(poseStack, left, top, left + contentWidth, top + contentHeight, 0xCC101016);
        m_93215_(poseStack, this.f_96547_, this.f_96539_, this.f_96543_ / 2, top - 14, 0xFFFFFF);

        if (screenMode == ClientMode.CREATION) {
            // The panels extend 2px above and below the list area, framing the widgets placed
            // within it.
            int panelTop = listTop - 2;
            int panelHeight = (listBottom - listTop) + 4;
            drawSection(poseStack, categoryX, panelTop, categoryWidth, panelHeight);
            drawSection(poseStack, skillX, panelTop, skillListWidth, panelHeight);
            drawSection(poseStack, previewX, panelTop, previewWidth, panelHeight);

            m_93243_(poseStack, this.f_96547_, SkillCategory.HEADER, categoryX, top + 12, 0xFFECC98B);
            m_93243_(poseStack, this.f_96547_, Component.m_237115_("screen.shadowfall.admin_overseer.skill_list"),
                    skillX, top + 12, 0xFFECC98B);
            m_93243_(poseStack, this.f_96547_, Component.m_237115_("screen.shadowfall.admin_overseer.preview"),
                    previewX, top + 12, 0xFFECC98B);
        } else {
            int sectionTop = listTop + 16;
            int sectionHeight = (listBottom - listTop) - 20;
            drawSection(poseStack, previewX, sectionTop, previewWidth, sectionHeight);
        }
    }

    private void drawSection(PoseStack poseStack, int x, int y, int sectionWidth, int sectionHeight) {
        // A translucent fill is drawn first, then four 1px border strips along its edges.
        m_93172_(poseStack, x, y, x + sectionWidth, y + sectionHeight, 0xAA1C1C24);
        m_93172_(poseStack, x, y, x + sectionWidth, y + 1, 0xFF2E2E32);
        m_93172_(poseStack, x, y + sectionHeight - 1, x + sectionWidth, y + sectionHeight, 0xFF2E2E32);
        m_93172_(poseStack, x, y, x + 1, y + sectionHeight, 0xFF2E2E32);
        m_93172_(poseStack, x + sectionWidth - 1, y, x + sectionWidth, y + sectionHeight, 0xFF2E2E32);
    }

    private void renderCreationPreview(PoseStack poseStack) {
        // This local shadows the previewX field and holds the inner content x instead.
        int previewX = this.previewContentX;
        int previewY = this.listTop + 4;
        int previewHeight = this.listBottom - this.listTop - 8;
        // With no selection, a prompt is centred in the preview area instead.
        if (selectedSkill == null) {
            m_93215_(poseStack, this.f_96547_, Component.m_237115_("screen.shadowfall.admin_overseer.prompt"),
                    previewX + previewWidth / 2, previewY + previewHeight / 2, 0xFFAAAAAA);
            return;
        }

        int iconX = previewX + 10;
        int iconY = previewY + 8;
        int textX = iconX;
        int textY = iconY;

        ResourceLocation icon = selectedSkill.icon();
        if (icon != null) {
            RenderSystem.m_157427_(GameRenderer::m_172817_);
            RenderSystem.m_157456_(0, icon);
            m_93133_(poseStack, iconX, iconY, 0.0F, 0.0F, ICON_SIZE, ICON_SIZE, ICON_SIZE, ICON_SIZE);
            // Only a non-null icon shifts the name and category right, by ICON_SIZE + 10.
            textX = iconX + ICON_SIZE + 10;
        }

        Component name = selectedSkill.display();
        this.f_96547_.m_92889_(poseStack, name, textX, textY, 0xFFFFEEAA);
        textY += 12;
        this.f_96547_.m_92889_(poseStack, selectedSkill.category().title(), textX, textY, 0xFFECC98B);

        int descX = previewX + 10;
        // The description starts below whichever is lower, the icon or the two text lines. With
        // previewY = P, the text ends at P + 20, so the bounds are P + 58 and P + 36, and P + 58
        // is chosen.
        int descY = Math.max(previewY + ICON_SIZE + 18, textY + 16);
        for (FormattedCharSequence line : previewLines) {
            this.f_96547_.m_92877_(poseStack, line, descX, descY, 0xFFFCE5E5);
            descY += 10;
        }
    }

    private void renderGrowthPreview(PoseStack poseStack) {
        int previewX = this.previewContentX;
        int previewY = this.listTop + 38;

        Component header = Component.m_237115_("screen.shadowfall.admin_overseer.growth_header");
        m_93243_(poseStack, this.f_96547_, header, previewX, this.listTop + 16, 0xFFDFBF6A);

        Component current = Component.m_237110_("screen.shadowfall.admin_overseer.growth_current",
                formatEp(parseEp()));
        List<FormattedCharSequence> summaryLines = this.f_96547_.m_92923_(current, previewWidth);
        int y = previewY;
        for (FormattedCharSequence line : summaryLines) {
            this.f_96547_.m_92877_(poseStack, line, previewX, y, 0xFFEBE3C7);
            y += 10;
        }
        // A 2px gap separates the summary from the description only when the summary produced
        // lines.
        if (!summaryLines.isEmpty()) {
            y += 2;
        }

        List<FormattedCharSequence> lines = this.f_96547_.m_92923_(
                Component.m_237115_("screen.shadowfall.admin_overseer.growth_desc"),
                previewWidth);
        for (FormattedCharSequence line : lines) {
            this.f_96547_.m_92877_(poseStack, line, previewX, y, 0xFFFCE5E5);
            y += 10;
        }
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Clicks go to the category list, then the skill list, before super; the first one that
        // reports handling the click stops the chain.
        if (categoryList != null && categoryList.m_6375_(mouseX, mouseY, button)) {
            return true;
        }
        if (skillList != null && skillList.m_6375_(mouseX, mouseY, button)) {
            return true;
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    private enum SkillCategory {
        RESISTANCE("screen.shadowfall.admin_overseer.category.resistance"),
        INTRINSIC("screen.shadowfall.admin_overseer.category.intrinsic"),
        COMMON("screen.shadowfall.admin_overseer.category.common"),
        EXTRA("screen.shadowfall.admin_overseer.category.extra"),
        UNIQUE("screen.shadowfall.admin_overseer.category.unique"),
        ULTIMATE("screen.shadowfall.admin_overseer.category.ultimate");

        private final Component title;
        public static final Component HEADER = Component.m_237115_("screen.shadowfall.admin_overseer.category");

        SkillCategory(String key) {
            this.title = Component.m_237115_(key);
        }

        public Component title() {
            return this.title;
        }

        /**
         * ResistSkill is tested before Skill, so a ResistSkill always maps to RESISTANCE. Other
         * Skill types map by type, with unlisted types defaulting to EXTRA. Anything that is not a
         * Skill returns null and is skipped by buildCache.
         */
        public static SkillCategory fromSkill(ManasSkill skill) {
            if (skill instanceof ResistSkill) {
                return RESISTANCE;
            }
            if (skill instanceof Skill tensuraSkill) {
                return switch (tensuraSkill.getType()) {
                    case INTRINSIC -> INTRINSIC;
                    case COMMON -> COMMON;
                    case EXTRA -> EXTRA;
                    case UNIQUE -> UNIQUE;
                    case ULTIMATE -> ULTIMATE;
                    default -> EXTRA;
                };
            }
            return null;
        }
    }

    private enum ClientMode {
        CREATION,
        EP_CONFIG
    }

    private class CategoryListWidget extends ObjectSelectionList<CategoryEntry> {
        public CategoryListWidget(Minecraft mc, int width, int height, int top, int bottom) {
            // Rows are 18px tall. Entry text is drawn at y + 5 and x + 6.
            super(mc, width, height, top, bottom, 18);
        }

        @Override
        public int m_5759_() {
            return this.f_93388_ - 4;
        }

        @Override
        protected int m_5756_() {
            return this.getLeft() + this.f_93388_ - 6;
        }

        /**
         * Reselects the entry matching activeCategory, or else the first entry, and stores that
         * choice back into activeCategory. An empty list leaves both unchanged.
         */
        public void setEntries(List<CategoryEntry> entries) {
            this.m_5988_(entries);
            if (entries.isEmpty()) {
                return;
            }
            CategoryEntry chosen = entries.stream()
                    .filter(entry -> entry.category == activeCategory)
                    .findFirst()
                    .orElse(entries.get(0));
            activeCategory = chosen.category;
            this.m_6987_(chosen);
        }
    }

    private class CategoryEntry extends ObjectSelectionList.Entry<CategoryEntry> {
        private final SkillCategory category;

        private CategoryEntry(SkillCategory category) {
            this.category = category;
        }

        @Override
        public Component m_142172_() {
            return category.title();
        }

        @Override
        public void m_6311_(PoseStack poseStack, int index, int y, int x, int entryWidth, int entryHeight,
                            int mouseX, int mouseY, boolean hovered, float partialTick) {
            // The row is highlighted when hovered or when its category is the active one, so the
            // active row stays marked without the mouse over it.
            int color = hovered || category == activeCategory ? 0xFF7F3128 : 0xFF2C2C2C;
            GuiComponent.m_93172_(poseStack, x, y, x + entryWidth, y + entryHeight, color);
            String label = f_96547_.m_92834_(category.title().getString(), entryWidth - 12);
            f_96547_.m_92883_(poseStack, label, x + 6, y + 5, 0xFFFCE5E5);
        }

        @Override
        public boolean m_6375_(double mouseX, double mouseY, int button) {
            // Only button 0 is handled; other buttons return false so the click passes on.
            if (button != 0) {
                return false;
            }
            categoryList.m_6987_(this);
            activeCategory = category;
            // The scroll is reset before the rebuild so the new category's list opens at the top
            // and updateSkillList can pick its selection.
            resetSkillScroll();
            updateSkillList();
            return true;
        }
    }

    private class SkillListWidget extends ObjectSelectionList<SkillEntry> {
        public SkillListWidget(Minecraft mc, int width, int height, int top, int bottom) {
            // Uses the same 18px row height as the category list.
            super(mc, width, height, top, bottom, 18);
        }

        @Override
        public int m_5759_() {
            return this.f_93388_ - 4;
        }

        @Override
        protected int m_5756_() {
            return this.getLeft() + this.f_93388_ - 6;
        }

        /**
         * Replaces every entry without choosing a selection; updateSkillList handles that
         * afterward.
         */
        public void setEntries(List<SkillEntry> entries) {
            this.m_5988_(entries);
        }
    }

    private class SkillEntry extends ObjectSelectionList.Entry<SkillEntry> {
        private final SkillEntryData data;
        private final Consumer<SkillEntryData> onSelect;

        private SkillEntry(SkillEntryData data, Consumer<SkillEntryData> onSelect) {
            this.data = data;
            this.onSelect = onSelect;
        }

        @Override
        public Component m_142172_() {
            return data.display();
        }

        @Override
        public void m_6311_(PoseStack poseStack, int index, int y, int x, int entryWidth, int entryHeight,
                            int mouseX, int mouseY, boolean hovered, float partialTick) {
            // Compared by id because a fresh SkillEntry is made for the same skill on each
            // rebuild.
            boolean selected = selectedSkill != null && selectedSkill.id().equals(data.id());
            int background = hovered || selected ? 0xFF5A1E5C : 0xFF2C2C32;
            GuiComponent.m_93172_(poseStack, x, y, x + entryWidth, y + entryHeight, background);
            String label = f_96547_.m_92834_(data.display().getString(), entryWidth - 12);
            int textColour = selected ? 0xFFFDEAA6 : 0xFFE0E0FF;
            f_96547_.m_92883_(poseStack, label, x + 6, y + 5, textColour);
        }

        @Override
        public boolean m_6375_(double mouseX, double mouseY, int button) {
            if (button != 0) {
                return false;
            }
            // The list selection is set first, then onSelect updates selectedSkill and the preview
            // lines.
            skillList.m_6987_(this);
            onSelect.accept(this.data);
            return true;
        }

        public SkillEntryData data() {
            return data;
        }
    }

    /**
     * The display name, description and icon are captured when the cache is built, so they reflect
     * the skill at that point.
     */
    private record SkillEntryData(ResourceLocation id, SkillCategory category, Component display,
                                  Component description, ResourceLocation icon) {
    }
}

/*
 * Keeps the four admin values as plain fields and converts them to and from a CompoundTag under
 * fixed keys; a new instance starts with a zero bonus and all switches off.
 */
package org.fenvadex.shadowfall.capability;

import net.minecraft.nbt.CompoundTag;

public class AdminOverseerDataImpl implements AdminOverseerData {

    /**
     * No range check: any double, negative included, is stored and saved as given.
     */
    private double epBonus;
    private boolean epEnabled;
    private boolean bypassMpCost;
    private boolean autoMastery;

    @Override
    public double getEpBonus() {
        return this.epBonus;
    }

    @Override
    public void setEpBonus(double value) {
        this.epBonus = value;
    }

    @Override
    public boolean isEpEnabled() {
        return this.epEnabled;
    }

    @Override
    public void setEpEnabled(boolean value) {
        this.epEnabled = value;
    }

    @Override
    public boolean isBypassMpCost() {
        return this.bypassMpCost;
    }

    @Override
    public void setBypassMpCost(boolean value) {
        this.bypassMpCost = value;
    }

    @Override
    public boolean isAutoMastery() {
        return this.autoMastery;
    }

    @Override
    public void setAutoMastery(boolean value) {
        this.autoMastery = value;
    }

    @Override
    public CompoundTag serializeNBT() {
        CompoundTag tag = new CompoundTag();
        // These keys must match the ones read in deserializeNBT; the bypass flag is saved as
        // BypassMp, not under its field name.
        tag.m_128347_("EpBonus", this.epBonus);
        tag.m_128379_("EpEnabled", this.epEnabled);
        tag.m_128379_("BypassMp", this.bypassMpCost);
        tag.m_128379_("AutoMastery", this.autoMastery);
        return tag;
    }

    @Override
    public void deserializeNBT(CompoundTag nbt) {
        // Each field is overwritten; a key missing from the tag reads as 0 or false, the same as a
        // new instance's defaults.
        this.epBonus = nbt.m_128459_("EpBonus");
        this.epEnabled = nbt.m_128471_("EpEnabled");
        this.bypassMpCost = nbt.m_128471_("BypassMp");
        this.autoMastery = nbt.m_128471_("AutoMastery");
    }
}

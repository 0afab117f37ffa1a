/*
 * Declares a capability holding four admin values, one double bonus and three boolean switches,
 * which an implementation saves to and restores from a CompoundTag.
 */
package org.fenvadex.shadowfall.capability;

import net.minecraft.nbt.CompoundTag;
import net.minecraftforge.common.util.INBTSerializable;

public interface AdminOverseerData extends INBTSerializable<CompoundTag> {

    String CAPABILITY_ID = "shadowfall:admin_overseer";

    double getEpBonus();

    void setEpBonus(double value);

    boolean isEpEnabled();

    void setEpEnabled(boolean value);

    boolean isBypassMpCost();

    void setBypassMpCost(boolean value);

    boolean isAutoMastery();

    void setAutoMastery(boolean value);
}

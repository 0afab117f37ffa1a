/*
 * Declares the two god-class skills as shadowfall:atlas and shadowfall:true_satanael on the shared
 * deferred register.
 */
package org.fenvadex.shadowfall.registry.skill;

import net.minecraftforge.registries.RegistryObject;

import org.fenvadex.shadowfall.ability.skill.godclass.Atlas;
import org.fenvadex.shadowfall.ability.skill.godclass.TrueSatanael;

public final class GodSkills {

    /**
     * The call only forces class loading, which runs both static initializers.
     */
    public static void init() {}

    public static final RegistryObject<Atlas> ATLAS =
            ShadowfallSkills.skills.register("atlas", Atlas::new);

    public static final RegistryObject<TrueSatanael> TRUE_SATANAEL =
            ShadowfallSkills.skills.register("true_satanael", TrueSatanael::new);
}

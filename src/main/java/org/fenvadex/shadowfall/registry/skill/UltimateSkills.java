/*
 * Declares the ultimate skill Yoriichi as shadowfall:yoriichi; init() only loads this class.
 */
package org.fenvadex.shadowfall.registry.skill;

import net.minecraftforge.registries.RegistryObject;

import org.fenvadex.shadowfall.ability.skill.ultimate.Yoriichi;

public final class UltimateSkills {

    public static void init() {}

    public static final RegistryObject<Yoriichi> YORIICHI =
            ShadowfallSkills.skills.register("yoriichi", Yoriichi::new);
}

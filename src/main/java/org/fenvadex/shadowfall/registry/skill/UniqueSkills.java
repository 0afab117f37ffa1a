/*
 * Declares three unique skills as shadowfall:akashic, shadowfall:void_walker and shadowfall:ego.
 * ShadowfallSkills calls the empty init() first, which loads this class and runs the three static
 * registrations.
 */
package org.fenvadex.shadowfall.registry.skill;

import net.minecraftforge.registries.RegistryObject;

import org.fenvadex.shadowfall.ability.skill.unique.AkashicSkill;
import org.fenvadex.shadowfall.ability.skill.unique.EgoSkill;
import org.fenvadex.shadowfall.ability.skill.unique.VoidWalker;

public final class UniqueSkills {

    public static void init() {}

    public static final RegistryObject<AkashicSkill> AKASHIC =
            ShadowfallSkills.skills.register("akashic", AkashicSkill::new);

    public static final RegistryObject<VoidWalker> VOID_WALKER =
            ShadowfallSkills.skills.register("void_walker", VoidWalker::new);

    public static final RegistryObject<EgoSkill> EGO =
            ShadowfallSkills.skills.register("ego", EgoSkill::new);
}

/*
 * Declares the admin overseer skill as shadowfall:admin_overseer; calling the empty init() loads
 * the class so its static field registers in time.
 */
package org.fenvadex.shadowfall.registry.skill;

import net.minecraftforge.registries.RegistryObject;

import org.fenvadex.shadowfall.ability.skill.admin.AdminOverseerSkill;

public final class AdminSkills {

    public static void init() {}

    public static final RegistryObject<AdminOverseerSkill> ADMIN_OVERSEER =
            ShadowfallSkills.skills.register("admin_overseer", AdminOverseerSkill::new);
}

/*
 * Holds the single DeferredRegister for every skill under the shadowfall namespace and fills it
 * before attaching it to the mod bus.
 */
package org.fenvadex.shadowfall.registry.skill;

import com.github.manasmods.manascore.api.skills.ManasSkill;
import com.github.manasmods.manascore.api.skills.SkillAPI;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;

public class ShadowfallSkills {

    public static final DeferredRegister<ManasSkill> skills =
            DeferredRegister.create(SkillAPI.getSkillRegistryKey(), "shadowfall");

    public static void register(IEventBus modEventBus) {
        // Each init() loads its holder class, whose static fields add their skills here, so these
        // calls come before skills.register.
        UniqueSkills.init();
        UltimateSkills.init();
        GodSkills.init();
        AdminSkills.init();
        skills.register(modEventBus);
    }
}

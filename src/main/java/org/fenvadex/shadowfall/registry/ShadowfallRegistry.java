/*
 * Hands the mod event bus to the skill registrations, the only registry wired up here.
 */
package org.fenvadex.shadowfall.registry;

import net.minecraftforge.eventbus.api.IEventBus;

import org.fenvadex.shadowfall.registry.skill.ShadowfallSkills;

public class ShadowfallRegistry {

    public static void register(IEventBus modEventBus) {
        ShadowfallSkills.register(modEventBus);
    }

}

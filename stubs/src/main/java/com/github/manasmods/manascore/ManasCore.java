// Stand-in for ManasCore's mod class: not the real library, only what the mod calls.
package com.github.manasmods.manascore;

import com.github.manasmods.manascore.api.skills.SkillAPI;
import com.github.manasmods.manascore.api.skills.capability.SkillStorage;
import com.github.manasmods.manascore.skill.SkillListeners;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod("manascore")
public class ManasCore {
    public ManasCore() {
        // Creates the skill registry (manascore:skills) before any mod registers skills.
        SkillAPI.getSkillRegistry();
        FMLJavaModLoadingContext.get().getModEventBus().addListener(EventPriority.NORMAL, false,
                RegisterCapabilitiesEvent.class, event -> event.register(SkillStorage.class));
        MinecraftForge.EVENT_BUS.register(SkillListeners.class);
    }
}

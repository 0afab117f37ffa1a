// Stand-in for trnightmare's mod class: not the real library, only what the mod calls.
package com.github.hvnbael.trnightmare;

import com.github.hvnbael.trnightmare.handler.GodClassEvents;
import com.github.hvnbael.trnightmare.main.ultimates.NodensSkill;
import com.github.manasmods.manascore.api.skills.ManasSkill;
import com.github.manasmods.manascore.api.skills.SkillAPI;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

@Mod("trnightmare")
public class TRNightmare {
    public static final DeferredRegister<ManasSkill> SKILLS =
            DeferredRegister.create(SkillAPI.getSkillRegistryKey(), "trnightmare");
    public static final RegistryObject<NodensSkill> NODENS = SKILLS.register("nodens", NodensSkill::new);

    public TRNightmare() {
        SKILLS.register(FMLJavaModLoadingContext.get().getModEventBus());
        MinecraftForge.EVENT_BUS.register(GodClassEvents.class);
    }
}

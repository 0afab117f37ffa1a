// Stand-in for Tensura's mod class: not the real library, only what the mod calls.
package com.github.manasmods.tensura;

import com.github.manasmods.manascore.api.skills.ManasSkill;
import com.github.manasmods.manascore.api.skills.ManasSkillInstance;
import com.github.manasmods.manascore.api.skills.SkillAPI;
import com.github.manasmods.tensura.ability.SkillHelper;
import com.github.manasmods.tensura.ability.battlewill.utility.BattlewillArt;
import com.github.manasmods.tensura.ability.magic.Magic;
import com.github.manasmods.tensura.ability.skill.Skill;
import com.github.manasmods.tensura.ability.skill.resist.ResistSkill;
import com.github.manasmods.tensura.handler.CapabilityHandler;
import com.github.manasmods.tensura.handler.EntityEPHandler;
import com.github.manasmods.tensura.handler.SkillHandler;
import com.github.manasmods.tensura.network.TensuraNetwork;
import com.github.manasmods.tensura.registry.attribute.TensuraAttributeRegistry;
import com.github.manasmods.tensura.registry.effects.TensuraMobEffects;
import com.github.manasmods.tensura.util.damage.DamageSourceHelper;
import com.github.manasmods.tensura.util.damage.TensuraDamageSources;
import com.github.manasmods.tensura.world.TensuraGameRules;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;

/**
 * Registers Tensura's sample skills (and trmysticism's two ultimates), mob effects, attributes,
 * game rules and network channel, and its listeners on the Forge bus.
 */
@Mod("tensura")
public class Tensura {
    public static final String MOD_ID = "tensura";

    public static final DeferredRegister<ManasSkill> SKILLS = DeferredRegister.create(SkillAPI.getSkillRegistryKey(), MOD_ID);
    /** trmysticism's skills the mod names (Atlas and True Satanael require them mastered). */
    public static final DeferredRegister<ManasSkill> MYSTICISM_SKILLS = DeferredRegister.create(SkillAPI.getSkillRegistryKey(), "trmysticism");

    static {
        SKILLS.register("great_sage", () -> new CostedSkill(Skill.SkillType.UNIQUE, 1000));
        SKILLS.register("gluttony", () -> new CostedSkill(Skill.SkillType.UNIQUE, 1000));
        SKILLS.register("predator", () -> new CostedSkill(Skill.SkillType.UNIQUE, 1000));
        SKILLS.register("pride", () -> new CostedSkill(Skill.SkillType.UNIQUE, 1000));
        SKILLS.register("survivor", () -> new CostedSkill(Skill.SkillType.UNIQUE, 1000));
        SKILLS.register("self_regeneration", SelfRegeneration::new);
        SKILLS.register("strength", Strength::new);
        SKILLS.register("water_blade", WaterBlade::new);
        SKILLS.register("physical_attack_resistance", () -> new ResistSkill(DamageSourceHelper::isPhysicalAttack));
        SKILLS.register("flame_attack_resistance", () -> new ResistSkill(source -> source.m_19384_()));
        SKILLS.register("fire_bolt", () -> new Magic() { });
        SKILLS.register("aura_slash", () -> new BattlewillArt() { });
        MYSTICISM_SKILLS.register("uriel", () -> new CostedSkill(Skill.SkillType.ULTIMATE, 0));
        MYSTICISM_SKILLS.register("satanael", () -> new CostedSkill(Skill.SkillType.ULTIMATE, 0));
    }

    public Tensura() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        TensuraGameRules.init();
        SKILLS.register(modBus);
        MYSTICISM_SKILLS.register(modBus);
        TensuraMobEffects.register(modBus);
        TensuraAttributeRegistry.register(modBus);
        TensuraNetwork.register();
        MinecraftForge.EVENT_BUS.register(CapabilityHandler.class);
        MinecraftForge.EVENT_BUS.register(EntityEPHandler.class);
        MinecraftForge.EVENT_BUS.register(SkillHandler.class);
    }

    /** A plain skill of a type with an obtaining EP cost. */
    public static class CostedSkill extends Skill {
        private final double obtainingEpCost;

        public CostedSkill(SkillType type, double obtainingEpCost) {
            super(type);
            this.obtainingEpCost = obtainingEpCost;
        }

        @Override
        public double getObtainingEpCost() {
            return obtainingEpCost;
        }
    }

    /** Common, toggled: heals 1 health every 20 ticks while on. */
    public static class SelfRegeneration extends CostedSkill {
        public SelfRegeneration() {
            super(SkillType.COMMON, 500);
        }

        @Override
        public boolean canBeToggled(ManasSkillInstance instance, LivingEntity entity) {
            return true;
        }

        @Override
        public boolean canTick(ManasSkillInstance instance, LivingEntity entity) {
            return instance.isToggled();
        }

        @Override
        public void onTick(ManasSkillInstance instance, LivingEntity entity) {
            if (entity.f_19797_ % 20 == 0 && entity.getHealth() < entity.m_21233_()) {
                entity.m_21153_(Math.min(entity.m_21233_(), entity.getHealth() + 1));
            }
        }
    }

    /** Intrinsic: a press costs 100 aura and does nothing else. */
    public static class Strength extends CostedSkill {
        public Strength() {
            super(SkillType.INTRINSIC, 0);
        }

        @Override
        public double auraCost(LivingEntity entity, ManasSkillInstance instance) {
            return 100;
        }

        @Override
        public void onPressed(ManasSkillInstance instance, LivingEntity entity) {
            SkillHelper.outOfMagicule(entity, instance);
        }
    }

    /** Extra: a press costs 100 magicule and hits the entity looked at (10 blocks) for 10 skill damage. */
    public static class WaterBlade extends CostedSkill {
        public WaterBlade() {
            super(SkillType.EXTRA, 2000);
        }

        @Override
        public double magiculeCost(LivingEntity entity, ManasSkillInstance instance) {
            return 100;
        }

        @Override
        public void onPressed(ManasSkillInstance instance, LivingEntity entity) {
            LivingEntity target = SkillHelper.getTargetingEntity(entity, 10, true);
            if (target == null || SkillHelper.outOfMagicule(entity, instance)) return;
            target.m_6469_(TensuraDamageSources.skill("tensura.water_blade", entity).setSkill(instance).setMpCost(100), 10);
            addMasteryPoint(instance, entity);
            instance.setCoolDown(20);
        }
    }
}

// Stand-in for Tensura's skill queries (a mixin target): not the real library, only what the mod calls.
package com.github.manasmods.tensura.ability;

import com.github.manasmods.manascore.api.skills.ManasSkill;
import com.github.manasmods.manascore.api.skills.ManasSkillInstance;
import com.github.manasmods.manascore.api.skills.SkillAPI;
import com.github.manasmods.manascore.api.skills.capability.SkillStorage;
import com.github.manasmods.tensura.capability.ep.TensuraEPCapability;
import com.github.manasmods.tensura.entity.magic.projectile.SeveranceCutterProjectile;
import com.github.manasmods.tensura.registry.effects.TensuraMobEffects;

import java.util.Optional;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/** Static questions about an entity's skills. Each method is plain so mixins can adjust the answers. */
public class SkillUtils {

    private static Optional<ManasSkillInstance> instanceOf(Entity entity, ManasSkill skill) {
        if (entity == null || skill == null) return Optional.empty();
        SkillStorage storage = SkillAPI.getSkillsFrom(entity);
        return storage == null ? Optional.empty() : storage.getSkill(skill);
    }

    public static boolean hasSkill(Entity entity, ManasSkill skill) {
        return instanceOf(entity, skill).isPresent();
    }

    public static boolean isSkillMastered(LivingEntity entity, ManasSkill skill) {
        return instanceOf(entity, skill).map(instance -> instance.isMastered(entity)).orElse(false);
    }

    public static boolean isSkillToggled(Entity entity, ManasSkill skill) {
        return instanceOf(entity, skill).map(ManasSkillInstance::isToggled).orElse(false);
    }

    public static boolean learnSkill(LivingEntity entity, ManasSkill skill) {
        return skill != null && learnSkill(entity, skill.createDefaultInstance());
    }

    public static boolean learnSkill(LivingEntity entity, ManasSkillInstance instance) {
        SkillStorage storage = SkillAPI.getSkillsFrom(entity);
        if (storage == null || !storage.learnSkill(instance)) return false;
        storage.syncChanges();
        return true;
    }

    /** Share of gained EP that becomes magicule (a majin leans to magicule). */
    public static float getMagiculeGain(Player player, boolean majin) {
        return majin ? 0.6F : 0.5F;
    }

    /** Share of gained EP that becomes aura. */
    public static float getAuraGain(Player player, boolean majin) {
        return majin ? 0.4F : 0.5F;
    }

    /** EP the killer gains from the victim: half of the victim's EP, or all of it. */
    public static double getEPGain(LivingEntity victim, Player killer, boolean whole) {
        double ep = TensuraEPCapability.getEP(victim);
        return whole ? ep : ep * 0.5;
    }

    /** Learn points a still-unlearnt skill earns per use (a mode use earns two). */
    public static int getEarningLearnPoint(ManasSkillInstance instance, LivingEntity entity, boolean isMode) {
        return isMode ? 2 : 1;
    }

    /** Extra mastery points per gain; nothing grants any here. */
    public static int getBonusMasteryPoint(ManasSkillInstance instance, LivingEntity entity) {
        return 0;
    }

    /** A concealed entity cannot be detected by sound. */
    public static boolean canBlockSoundDetect(Entity entity) {
        return entity instanceof LivingEntity living
                && living.m_21124_(TensuraMobEffects.PRESENCE_CONCEALMENT.get()) != null;
    }

    /** Whether attacks of this entity overcome resistances; no stand-in skill does. */
    public static boolean reducingResistances(LivingEntity entity) {
        return false;
    }

    /** Damage that bypasses invulnerability cannot be dodged. */
    public static boolean canNegateDodge(LivingEntity attacker, DamageSource source) {
        return source.m_19378_();
    }

    /** Hits of a severance cutter sever (lower max health). */
    public static boolean haveSeveranceAttack(DamageSource source, LivingEntity target) {
        return source.m_7640_() instanceof SeveranceCutterProjectile;
    }
}

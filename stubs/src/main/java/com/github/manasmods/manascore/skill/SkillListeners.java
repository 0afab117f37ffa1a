// Stand-in for ManasCore's skill event handlers: not the real library, only what the mod calls.
package com.github.manasmods.manascore.skill;

import com.github.manasmods.manascore.api.skills.ManasSkillInstance;
import com.github.manasmods.manascore.api.skills.SkillAPI;
import com.github.manasmods.manascore.api.skills.capability.SkillStorage;
import com.github.manasmods.manascore.api.skills.event.UnlockSkillEvent;

import java.util.Collection;
import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Registered on MinecraftForge.EVENT_BUS by ManasCore: attaches the skill storage, copies it on
 * respawn, and calls the skill hooks of every learned instance.
 */
public final class SkillListeners {
    private SkillListeners() {
    }

    @SubscribeEvent
    public static void attach(AttachCapabilitiesEvent<Entity> event) {
        if (event.getObject() instanceof LivingEntity living) {
            event.addCapability(EntitySkillStorage.ID, new EntitySkillStorage(living));
        }
    }

    /** Skills stay with a player through death and dimension changes; login and respawn sync them to the client. */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onClone(PlayerEvent.Clone event) {
        event.getOriginal().reviveCaps();
        SkillStorage oldStorage = SkillAPI.getSkillsFrom(event.getOriginal());
        SkillStorage newStorage = SkillAPI.getSkillsFrom(event.getEntity());
        if (oldStorage instanceof EntitySkillStorage from && newStorage instanceof EntitySkillStorage to) {
            to.deserializeNBT(from.serializeNBT());
        }
        event.getOriginal().invalidateCaps();
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        syncAll(event.getEntity());
    }

    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        syncAll(event.getEntity());
    }

    private static void syncAll(LivingEntity entity) {
        SkillStorage storage = SkillAPI.getSkillsFrom(entity);
        if (storage != null) storage.syncAll();
    }

    /** The skill's own onLearnSkill hears its unlock after the NORMAL listeners. */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void learn(UnlockSkillEvent event) {
        event.getSkillInstance().onLearnSkill(event.getEntity(), event);
    }

    @SubscribeEvent
    public static void attacked(LivingAttackEvent event) {
        for (ManasSkillInstance instance : skillsOf(event.getEntity())) {
            instance.onBeingDamaged(event);
        }
    }

    @SubscribeEvent
    public static void hurt(LivingHurtEvent event) {
        if (!(event.getSource().m_7639_() instanceof LivingEntity attacker)) return;
        boolean direct = event.getSource().m_7640_() == attacker;
        for (ManasSkillInstance instance : skillsOf(attacker)) {
            instance.onDamageEntity(attacker, event);
            if (direct) instance.onTouchEntity(attacker, event);
        }
    }

    @SubscribeEvent
    public static void damaged(LivingDamageEvent event) {
        for (ManasSkillInstance instance : skillsOf(event.getEntity())) {
            instance.onTakenDamage(event);
        }
    }

    @SubscribeEvent
    public static void death(LivingDeathEvent event) {
        for (ManasSkillInstance instance : skillsOf(event.getEntity())) {
            instance.onDeath(event);
        }
    }

    /** Server side, each tick: cool-downs and remove times count down, then canTick -> onTick. */
    @SubscribeEvent
    public static void tick(LivingEvent.LivingTickEvent event) {
        LivingEntity entity = event.getEntity();
        if (entity.f_19853_.f_46443_) return;
        SkillStorage storage = SkillAPI.getSkillsFrom(entity);
        if (storage == null) return;
        for (ManasSkillInstance instance : storage.getLearnedSkills()) {
            if (storage.getSkill(instance.getSkill()).orElse(null) != instance) continue; // forgotten meanwhile
            if (instance.getCoolDown() > 0) instance.setCoolDown(instance.getCoolDown() - 1);
            if (instance.getRemoveTime() > 0) {
                instance.setRemoveTime(instance.getRemoveTime() - 1);
                if (instance.getRemoveTime() == 0) {
                    storage.forgetSkill(instance.getSkill());
                    continue;
                }
            }
            if (instance.canTick(entity)) instance.onTick(entity);
        }
        storage.syncChanges();
    }

    /** A copy of the entity's learned instances (hooks may learn or forget skills). */
    private static Collection<ManasSkillInstance> skillsOf(LivingEntity entity) {
        SkillStorage storage = entity == null ? null : SkillAPI.getSkillsFrom(entity);
        return storage == null ? List.of() : storage.getLearnedSkills();
    }
}

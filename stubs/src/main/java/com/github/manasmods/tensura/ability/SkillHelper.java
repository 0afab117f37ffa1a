// Stand-in for Tensura's skill helpers: not the real library, only what the mod calls.
package com.github.manasmods.tensura.ability;

import com.github.manasmods.manascore.api.skills.ManasSkillInstance;
import com.github.manasmods.tensura.capability.ep.TensuraEPCapability;
import com.github.manasmods.tensura.capability.race.ITensuraPlayerCapability;
import com.github.manasmods.tensura.capability.race.TensuraPlayerCapability;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** Magicule charging, targeting, subordinates and effect helpers. */
public class SkillHelper {

    /**
     * Charges the instance's magicule and aura cost. Returns true (and charges nothing) when a player
     * has too little; entities without a magicule pool never run out.
     */
    public static boolean outOfMagicule(LivingEntity entity, ManasSkillInstance instance) {
        double mp;
        double ap;
        if (instance instanceof TensuraSkillInstance t) {
            mp = t.magiculeCost(entity);
            ap = t.auraCost(entity);
        } else if (instance.getSkill() instanceof TensuraSkill skill) {
            mp = skill.magiculeCost(entity, instance);
            ap = skill.auraCost(entity, instance);
        } else {
            return false;
        }
        if (!(entity instanceof Player player)) return false;
        ITensuraPlayerCapability cap = TensuraPlayerCapability.getFrom(player).orElse(null);
        if (cap == null) return false;
        if (cap.getMagicule() < mp) {
            player.m_5661_(Component.m_237110_("tensura.skill.lack_magicule", mp).m_130940_(ChatFormatting.RED), true);
            return true;
        }
        if (cap.getAura() < ap) {
            player.m_5661_(Component.m_237110_("tensura.skill.lack_aura", ap).m_130940_(ChatFormatting.RED), true);
            return true;
        }
        if (mp > 0) cap.setMagicule(cap.getMagicule() - mp);
        if (ap > 0) cap.setAura(cap.getAura() - ap);
        if (mp > 0 || ap > 0) TensuraPlayerCapability.sync(player);
        return false;
    }

    /** Only checks: whether a player has less magicule than cost. */
    public static boolean outOfMagicule(LivingEntity entity, double cost) {
        return entity instanceof Player player && TensuraPlayerCapability.getMagicule(player) < cost;
    }

    /** Charges cost even when short (magicule stops at 0); returns whether the player was short. */
    public static boolean outOfMagiculeStillConsume(LivingEntity entity, double cost) {
        if (!(entity instanceof Player player)) return false;
        ITensuraPlayerCapability cap = TensuraPlayerCapability.getFrom(player).orElse(null);
        if (cap == null) return false;
        boolean shortOf = cap.getMagicule() < cost;
        cap.setMagicule(Math.max(0, cap.getMagicule() - cost));
        TensuraPlayerCapability.sync(player);
        return shortOf;
    }

    /**
     * The nearest living entity within range whose position lies close to the entity's line of
     * sight; includeSubordinates=false skips the entity's subordinates.
     */
    public static LivingEntity getTargetingEntity(LivingEntity entity, double range, boolean includeSubordinates) {
        Vec3 look = entity.m_20154_();
        double ox = entity.m_20185_();
        double oy = entity.m_20186_() + 1.0;
        double oz = entity.m_20189_();
        AABB area = new AABB(ox - range, oy - range, oz - range, ox + range, oy + range, oz + range);
        LivingEntity best = null;
        double bestAlong = Double.MAX_VALUE;
        for (LivingEntity other : entity.m_9236_().m_6443_(LivingEntity.class, area, e -> e != entity && e.m_6084_())) {
            if (!includeSubordinates && isSubordinate(entity, other)) continue;
            double dx = other.m_20185_() - ox;
            double dy = other.m_20186_() + 0.5 - oy;
            double dz = other.m_20189_() - oz;
            double along = dx * look.f_82479_ + dy * look.f_82480_ + dz * look.f_82481_;
            if (along < 0 || along > range) continue;
            double px = dx - look.f_82479_ * along;
            double py = dy - look.f_82480_ * along;
            double pz = dz - look.f_82481_ * along;
            if (Math.sqrt(px * px + py * py + pz * pz) > 1.5) continue;
            if (along < bestAlong) {
                bestAlong = along;
                best = other;
            }
        }
        return best;
    }

    /** Whether target serves owner. */
    public static boolean isSubordinate(LivingEntity owner, LivingEntity target) {
        return owner != null && getSubordinateOwner(target) == owner;
    }

    /** The living entity whose UUID is stored as this entity's owner in its EP data, if it is around. */
    public static LivingEntity getSubordinateOwner(LivingEntity entity) {
        UUID owner = TensuraEPCapability.getFrom(entity).map(TensuraEPCapability::getOwner).orElse(null);
        if (owner == null) return null;
        for (Entity other : entity.m_9236_().getEntities()) {
            if (other instanceof LivingEntity living && owner.equals(other.m_20148_())) return living;
        }
        return null;
    }

    /** Removes every active effect whose kind matches. */
    public static void removePredicateEffect(LivingEntity entity, Predicate<MobEffect> predicate) {
        List<MobEffect> matching = new ArrayList<>();
        for (MobEffectInstance instance : entity.getActiveEffects()) {
            if (predicate.test(instance.m_19544_())) matching.add(instance.m_19544_());
        }
        for (MobEffect effect : matching) entity.removeEffect(effect);
    }

    /** Adds an effect credited to source; forced replaces any current one of the same kind. */
    public static boolean addEffectWithSource(LivingEntity target, LivingEntity source, MobEffect effect, int duration,
                                              int amplifier, boolean ambient, boolean visible, boolean showIcon,
                                              boolean forced) {
        if (forced) target.removeEffect(effect);
        return target.m_147207_(new MobEffectInstance(effect, duration, amplifier, ambient, visible, showIcon), source);
    }
}

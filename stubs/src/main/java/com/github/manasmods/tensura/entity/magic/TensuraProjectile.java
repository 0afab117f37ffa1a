// Stand-in for Tensura's projectile: not the real library, only what the mod calls.
package com.github.manasmods.tensura.entity.magic;

import com.github.manasmods.manascore.api.skills.ManasSkillInstance;
import com.github.manasmods.tensura.util.damage.TensuraDamageSource;

import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * A straight-flying skill projectile. Each tick it moves speed blocks (one block at a time); the
 * first living entity (not its owner) within its hit box is hit: that entity, or with an explosion
 * set every living entity in the explosion box around it, takes damage from a TensuraDamageSource
 * carrying the skill and MP cost. It is gone after hitting or after 100 ticks.
 */
public abstract class TensuraProjectile extends Entity {
    public enum PositionDirection { LEFT, MIDDLE, RIGHT }

    private static final int LIFETIME = 100;

    private LivingEntity owner;
    private ManasSkillInstance skill;
    private float speed = 1.0F;
    private float size = 1.0F;
    private float damage;
    private float knockForce;
    private double mpCost;
    private double explosionX;
    private double explosionY;
    private double explosionZ;
    private Vec3 direction = new Vec3(0, 0, 1);

    protected TensuraProjectile(Level level) {
        super(level);
    }

    /** The damage id of its hits. */
    protected abstract String getDamageId();

    public LivingEntity getOwner() {
        return owner;
    }

    public void setOwner(LivingEntity owner) {
        this.owner = owner;
    }

    public ManasSkillInstance getSkill() {
        return skill;
    }

    public void setSkill(ManasSkillInstance skill) {
        this.skill = skill;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setSize(float size) {
        this.size = size;
    }

    public void setDamage(float damage) {
        this.damage = damage;
    }

    public void setKnockForce(float knockForce) {
        this.knockForce = knockForce;
    }

    public void setMpCost(double mpCost) {
        this.mpCost = mpCost;
    }

    /** Half-sizes of the box around the hit point whose living entities all take the damage. */
    public void explosion(double x, double y, double z) {
        this.explosionX = x;
        this.explosionY = y;
        this.explosionZ = z;
    }

    /** Places it at the shooter's eyes, flying where the shooter looks. */
    public void setPosAndShoot(LivingEntity shooter) {
        if (owner == null) owner = shooter;
        Vec3 eyes = shooter.getEyePosition();
        m_6034_(eyes.f_82479_, eyes.f_82480_, eyes.f_82481_);
        direction = shooter.m_20154_();
    }

    /** Moves it one block to the shooter's left or right (MIDDLE leaves it). */
    public void setPosDirection(LivingEntity shooter, PositionDirection side) {
        if (side == PositionDirection.MIDDLE) return;
        double sign = side == PositionDirection.LEFT ? 1 : -1;
        double len = Math.sqrt(direction.f_82479_ * direction.f_82479_ + direction.f_82481_ * direction.f_82481_);
        if (len == 0) return;
        m_6034_(m_20185_() + sign * direction.f_82481_ / len, m_20186_(), m_20189_() - sign * direction.f_82479_ / len);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (f_19853_.f_46443_ || m_213877_()) return;
        for (int step = 0; step < Math.max(1, Math.ceil(speed)); step++) {
            double move = Math.min(1.0, speed - step);
            m_6034_(m_20185_() + direction.f_82479_ * move, m_20186_() + direction.f_82480_ * move, m_20189_() + direction.f_82481_ * move);
            double half = Math.max(0.5, size * 0.1);
            AABB box = new AABB(m_20185_() - half, m_20186_() - half, m_20189_() - half,
                    m_20185_() + half, m_20186_() + half, m_20189_() + half);
            List<LivingEntity> hit = f_19853_.m_6443_(LivingEntity.class, box, e -> e != owner && e.m_6084_());
            if (!hit.isEmpty()) {
                onHit(hit.get(0));
                m_146870_();
                return;
            }
        }
        if (f_19797_ >= LIFETIME) m_146870_();
    }

    private void onHit(LivingEntity target) {
        List<LivingEntity> victims = List.of(target);
        if (explosionX > 0 || explosionY > 0 || explosionZ > 0) {
            AABB area = new AABB(target.m_20185_() - explosionX, target.m_20186_() - explosionY, target.m_20189_() - explosionZ,
                    target.m_20185_() + explosionX, target.m_20186_() + explosionY, target.m_20189_() + explosionZ);
            victims = f_19853_.m_6443_(LivingEntity.class, area, e -> e != owner && e.m_6084_());
        }
        for (LivingEntity victim : victims) {
            TensuraDamageSource source = new TensuraDamageSource(getDamageId(), this, owner);
            source.setSkill(skill).setMpCost(mpCost);
            victim.m_6469_(source, damage);
        }
    }
}

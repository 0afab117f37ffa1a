// Stand-in for Tensura's severance projectile: not the real library, only what the mod calls.
package com.github.manasmods.tensura.entity.magic.projectile;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/** A cutting slash; its hits sever (SkillUtils.haveSeveranceAttack). */
public class SeveranceCutterProjectile extends com.github.manasmods.tensura.entity.magic.TensuraProjectile {

    public SeveranceCutterProjectile(Level level, LivingEntity shooter) {
        super(level);
        setOwner(shooter);
        m_6034_(shooter.m_20185_(), shooter.m_20186_(), shooter.m_20189_());
    }

    @Override
    protected String getDamageId() {
        return "tensura.severance_cutter";
    }
}

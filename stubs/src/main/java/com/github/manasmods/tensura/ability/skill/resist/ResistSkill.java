// Stand-in for Tensura's resistance skill: not the real library, only what the mod calls.
package com.github.manasmods.tensura.ability.skill.resist;

import com.github.manasmods.manascore.api.skills.ManasSkillInstance;
import com.github.manasmods.tensura.ability.SkillUtils;
import com.github.manasmods.tensura.ability.skill.Skill;

import java.util.function.Predicate;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.living.LivingDamageEvent;

/** Halves the damage of the sources it resists, unless the attacker reduces resistances. */
public class ResistSkill extends Skill {
    private final Predicate<DamageSource> resisted;

    public ResistSkill(Predicate<DamageSource> resisted) {
        super(SkillType.RESISTANCE);
        this.resisted = resisted;
    }

    public boolean isResisted(DamageSource source) {
        return resisted.test(source);
    }

    @Override
    public void onTakenDamage(ManasSkillInstance instance, LivingDamageEvent event) {
        DamageSource source = event.getSource();
        if (!isResisted(source)) return;
        if (source.m_7639_() instanceof LivingEntity attacker && SkillUtils.reducingResistances(attacker)) return;
        event.setAmount(event.getAmount() * 0.5F);
    }
}

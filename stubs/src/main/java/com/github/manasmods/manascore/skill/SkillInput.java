// Stand-in for ManasCore's skill key input (press, hold, toggle, mode keys): not the real library, only what the mod calls.
package com.github.manasmods.manascore.skill;

import com.github.manasmods.manascore.api.skills.ManasSkill;
import com.github.manasmods.manascore.api.skills.ManasSkillInstance;
import com.github.manasmods.manascore.api.skills.SkillAPI;
import com.github.manasmods.manascore.api.skills.capability.SkillStorage;

import net.minecraft.world.entity.LivingEntity;

/**
 * What the skill keys do on the server. Each call needs the skill learned and its
 * canInteractSkill true; press and hold also need it off cool-down, unless canIgnoreCoolDown.
 * Each returns whether the skill was reached, and syncs the storage afterwards.
 */
public final class SkillInput {
    private SkillInput() {
    }

    /** The learned instance the keys may reach, or null. */
    private static ManasSkillInstance usable(LivingEntity entity, ManasSkill skill) {
        SkillStorage storage = SkillAPI.getSkillsFrom(entity);
        if (storage == null) return null;
        ManasSkillInstance instance = storage.getSkill(skill).orElse(null);
        if (instance == null || !instance.canInteractSkill(entity)) return null;
        return instance;
    }

    private static void sync(LivingEntity entity) {
        SkillStorage storage = SkillAPI.getSkillsFrom(entity);
        if (storage != null) storage.syncChanges();
    }

    /** Press and release at once: onPressed. */
    public static boolean press(LivingEntity entity, ManasSkill skill) {
        ManasSkillInstance instance = usable(entity, skill);
        if (instance == null || instance.onCoolDown() && !skill.canIgnoreCoolDown(instance, entity)) return false;
        instance.onPressed(entity);
        sync(entity);
        return true;
    }

    /**
     * Holds the key for the given ticks: onHeld with heldTicks 0, 1, ... ticks while it returns
     * true, then onRelease with the last held tick.
     */
    public static boolean hold(LivingEntity entity, ManasSkill skill, int ticks) {
        ManasSkillInstance instance = usable(entity, skill);
        if (instance == null || instance.onCoolDown() && !skill.canIgnoreCoolDown(instance, entity)) return false;
        int held = 0;
        for (int t = 0; t <= ticks; t++) {
            held = t;
            if (!instance.onHeld(entity, t)) break;
        }
        instance.onRelease(entity, held);
        sync(entity);
        return true;
    }

    /** Flips the toggle when canBeToggled allows it, then onToggleOn or onToggleOff. */
    public static boolean toggle(LivingEntity entity, ManasSkill skill) {
        ManasSkillInstance instance = usable(entity, skill);
        if (instance == null || !instance.canBeToggled(entity)) return false;
        instance.setToggled(!instance.isToggled());
        if (instance.isToggled()) {
            instance.onToggleOn(entity);
        } else {
            instance.onToggleOff(entity);
        }
        sync(entity);
        return true;
    }

    /** Switches to the skill's next mode (or previous when reverse); returns false when not reached. */
    public static boolean nextMode(LivingEntity entity, ManasSkill skill, boolean reverse) {
        ManasSkillInstance instance = usable(entity, skill);
        if (instance == null) return false;
        instance.setMode(skill.switchMode(instance, entity, reverse));
        sync(entity);
        return true;
    }
}

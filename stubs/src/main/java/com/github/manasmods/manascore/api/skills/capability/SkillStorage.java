// Stand-in for ManasCore's per-entity skill storage: not the real library, only what the mod calls.
package com.github.manasmods.manascore.api.skills.capability;

import com.github.manasmods.manascore.api.skills.ManasSkill;
import com.github.manasmods.manascore.api.skills.ManasSkillInstance;

import java.util.Collection;
import java.util.Optional;

/** The skills one living entity has learned (a capability; see SkillAPI.getSkillsFrom). */
public interface SkillStorage {
    Collection<ManasSkillInstance> getLearnedSkills();

    Optional<ManasSkillInstance> getSkill(ManasSkill skill);

    /** Learns the skill's default instance. */
    boolean learnSkill(ManasSkill skill);

    /**
     * Learns the instance: false when the skill is already learned, its canLearnSkill says no, or
     * the UnlockSkillEvent ends canceled.
     */
    boolean learnSkill(ManasSkillInstance instance);

    /** Replaces the learned instance of the same skill (nothing when it is not learned). */
    void updateSkill(ManasSkillInstance instance);

    /** Posts RemoveSkillEvent and, unless canceled, removes the skill. */
    void forgetSkill(ManasSkill skill);

    /** Sends the changes (dirty instances, learned/forgotten skills) to the owner's client. */
    void syncChanges();

    /** Sends everything to the owner's client. */
    void syncAll();
}

// Stand-in for Tensura's magic: not the real library, only what the mod calls.
package com.github.manasmods.tensura.ability.magic;

/** Spells: the mod only tells them apart by class. */
public abstract class Magic extends com.github.manasmods.tensura.ability.TensuraSkill {
}

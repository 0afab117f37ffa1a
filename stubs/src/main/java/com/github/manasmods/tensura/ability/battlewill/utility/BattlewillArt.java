// Stand-in for Tensura's battlewill arts: not the real library, only what the mod calls.
package com.github.manasmods.tensura.ability.battlewill.utility;

/** Battlewill arts: the mod only tells them apart by class. */
public abstract class BattlewillArt extends com.github.manasmods.tensura.ability.TensuraSkill {
}

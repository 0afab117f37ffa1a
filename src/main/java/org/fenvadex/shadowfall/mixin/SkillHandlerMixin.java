package org.fenvadex.shadowfall.mixin;

import com.github.manasmods.manascore.api.skills.event.UnlockSkillEvent;
import com.github.manasmods.tensura.handler.SkillHandler;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Prevents recursive skill learning in SkillHandler.onSkillLearnt().
 *
 * While onSkillLearnt() calls setBaseMagicule(), any nested onSkillLearnt() call
 * on the same thread is skipped.
 */
@Mixin(value = SkillHandler.class, remap = false)
public class SkillHandlerMixin {

    // Per-thread flag, set only while setBaseMagicule runs inside onSkillLearnt
    private static final ThreadLocal<Boolean> IS_DEDUCTING_MAGICULE = ThreadLocal.withInitial(() -> false);

    /**
     * Skip onSkillLearnt if this call is being triggered from the magicule deduction.
     * This breaks the recursion before it starts.
     */
    @Inject(method = "onSkillLearnt", at = @At("HEAD"), remap = false, cancellable = true)
    private static void shadowfall$preventRecursiveSkillLearning(UnlockSkillEvent event, CallbackInfo ci) {
        // The flag is per thread, so onSkillLearnt calls on other threads still run while one
        // thread is deducting. A cancelled nested call does none of its work, and the outer call
        // carries on after setBaseMagicule returns.
        if (IS_DEDUCTING_MAGICULE.get()) {
            // Skip this nested call - it would recurse
            ci.cancel();
        }
    }

    /**
     * Set flag before calling setBaseMagicule to indicate we're deducting magicule.
     * A nested onSkillLearnt call triggered by this will be skipped by the above injection.
     */
    @Inject(method = "onSkillLearnt",
            at = @At(value = "INVOKE",
                    target = "Lcom/github/manasmods/tensura/capability/race/TensuraPlayerCapability;setBaseMagicule(DLnet/minecraft/world/entity/player/Player;)V",
                    shift = At.Shift.BEFORE),
            remap = false)
    private static void shadowfall$beforeMagiculeDeduction(UnlockSkillEvent event, CallbackInfo ci) {
        // With no ordinal, this matches every setBaseMagicule call in onSkillLearnt, so each call
        // gets its own set and clear.
        IS_DEDUCTING_MAGICULE.set(true);
    }

    /**
     * Reset flag after setBaseMagicule completes.
     */
    @Inject(method = "onSkillLearnt",
            at = @At(value = "INVOKE",
                    target = "Lcom/github/manasmods/tensura/capability/race/TensuraPlayerCapability;setBaseMagicule(DLnet/minecraft/world/entity/player/Player;)V",
                    shift = At.Shift.AFTER),
            remap = false)
    private static void shadowfall$afterMagiculeDeduction(UnlockSkillEvent event, CallbackInfo ci) {
        // Plain false restores the prior value, because a nested call is cancelled before it can
        // set the flag.
        IS_DEDUCTING_MAGICULE.set(false);
    }
}

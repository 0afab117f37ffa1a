/*
 * Stops Tensura's EntityEPHandler.onUpdateEP from running again while that same method is inside
 * SkillStorage.learnSkill. Two injections bracket the learnSkill call: one sets a per-thread flag
 * just before it, and one clears the flag just after it. A third injection, at the head of
 * onUpdateEP, cancels any call made while the flag is set. An EP update fired from within skill
 * learning is therefore dropped, and the outer call goes on past learnSkill.
 */
package org.fenvadex.shadowfall.mixin;

import com.github.manasmods.tensura.event.UpdateEPEvent;
import com.github.manasmods.tensura.handler.EntityEPHandler;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = EntityEPHandler.class, remap = false)
public class EntityEPHandlerMixin {
    /**
     * Starts false on every thread, and is true only between the two learnSkill injections, so
     * other threads are never blocked.
     */
    private static final ThreadLocal<Boolean> IS_LEARNING_SKILL = ThreadLocal.withInitial(() -> false);

    @Inject(method = "onUpdateEP(Lcom/github/manasmods/tensura/event/UpdateEPEvent;)V",
            at = @At("HEAD"),
            cancellable = true,
            remap = false)
    private static void shadowfall$preventRecursiveEpUpdate(UpdateEPEvent event, CallbackInfo ci) {
        if (IS_LEARNING_SKILL.get()) {
            // Only the nested call is cancelled and returns at once; the outer onUpdateEP that set
            // the flag keeps running.
            ci.cancel();
        }
    }

    @Inject(method = "onUpdateEP(Lcom/github/manasmods/tensura/event/UpdateEPEvent;)V",
            at = @At(value = "INVOKE",
                    target = "Lcom/github/manasmods/manascore/api/skills/capability/SkillStorage;learnSkill(Lcom/github/manasmods/manascore/api/skills/ManasSkillInstance;)Z",
                    shift = At.Shift.BEFORE),
            remap = false)
    private static void shadowfall$beforeSkillLearning(UpdateEPEvent event, CallbackInfo ci) {
        IS_LEARNING_SKILL.set(true);
    }

    @Inject(method = "onUpdateEP(Lcom/github/manasmods/tensura/event/UpdateEPEvent;)V",
            at = @At(value = "INVOKE",
                    target = "Lcom/github/manasmods/manascore/api/skills/capability/SkillStorage;learnSkill(Lcom/github/manasmods/manascore/api/skills/ManasSkillInstance;)Z",
                    shift = At.Shift.AFTER),
            remap = false)
    private static void shadowfall$afterSkillLearning(UpdateEPEvent event, CallbackInfo ci) {
        // Clearing the flag right after learnSkill lets later EP updates on this thread run
        // normally.
        IS_LEARNING_SKILL.set(false);
    }
}

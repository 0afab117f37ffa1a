package org.fenvadex.shadowfall.skillblacklist.handler;

import com.github.manasmods.manascore.api.skills.event.UnlockSkillEvent;
import com.github.manasmods.tensura.event.UpdateEPEvent;

import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs at HIGHEST priority so nested UpdateEPEvent and UnlockSkillEvent are cancelled before other
 * listeners see them, and at LOWEST to lower the depth again once an event is handled. Depth and
 * flags are kept per thread.
 */
@Mod.EventBusSubscriber(modid = "shadowfall", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class StackOverflowFixHandler {
    private static final Logger LOGGER = LoggerFactory.getLogger(StackOverflowFixHandler.class);

    private static final ThreadLocal<Integer> UPDATE_EP_DEPTH = ThreadLocal.withInitial(() -> 0);
    private static final ThreadLocal<Integer> UNLOCK_SKILL_DEPTH = ThreadLocal.withInitial(() -> 0);
    private static final ThreadLocal<Boolean> PROCESSING_SKILL_UNLOCK = ThreadLocal.withInitial(() -> false);
    private static final ThreadLocal<Boolean> PROCESSING_EP_UPDATE = ThreadLocal.withInitial(() -> false);

    /**
     * Depths 0 and 1 pass; 2 or more is cancelled.
     */
    private static final int MAX_RECURSION_DEPTH = 2;

    private StackOverflowFixHandler() {
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST, receiveCanceled = true)
    public static void onUpdateEP(UpdateEPEvent event) {
        int depth = UPDATE_EP_DEPTH.get();
        // Every update is counted here, cancelled or not, and uncounted by afterUpdateEP once all
        // its listeners, and the updates they fire, have run.
        UPDATE_EP_DEPTH.set(depth + 1);

        // Cancel nested EP updates once the per-thread depth limit is reached
        if (depth >= MAX_RECURSION_DEPTH) {
            event.setCanceled(true);
            LOGGER.warn("Prevented UpdateEPEvent recursion (depth {})", depth);
            return;
        }

        // Cross-guard: an EP update nested inside a skill unlock is cancelled from depth 1, before
        // the general limit.
        if (PROCESSING_SKILL_UNLOCK.get() && depth > 0) {
            event.setCanceled(true);
            LOGGER.debug("Delayed EP update during skill unlock processing (depth {})", depth);
            return;
        }

        PROCESSING_EP_UPDATE.set(true);
    }

    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public static void afterUpdateEP(UpdateEPEvent event) {
        int depth = UPDATE_EP_DEPTH.get() - 1;
        UPDATE_EP_DEPTH.set(depth);
        if (depth == 0) {
            PROCESSING_EP_UPDATE.set(false);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST, receiveCanceled = true)
    public static void onUnlockSkill(UnlockSkillEvent event) {
        int depth = UNLOCK_SKILL_DEPTH.get();
        // Counted here and uncounted by afterUnlockSkill, as for EP updates.
        UNLOCK_SKILL_DEPTH.set(depth + 1);

        // Cancel nested skill unlocks once the per-thread depth limit is reached
        if (depth >= MAX_RECURSION_DEPTH) {
            event.setCanceled(true);
            LOGGER.warn("Prevented UnlockSkillEvent recursion (depth {}, skill {})", 
                depth, event.getSkillInstance().getSkill().getName().getString());
            return;
        }

        // Mirror of the EP cross-guard: a skill unlock nested inside an EP update is cancelled
        // from depth 1.
        if (PROCESSING_EP_UPDATE.get() && depth > 0) {
            event.setCanceled(true);
            LOGGER.debug("Blocked nested skill unlock during EP update (depth {}, skill {})", 
                depth, event.getSkillInstance().getSkill().getName().getString());
            return;
        }

        PROCESSING_SKILL_UNLOCK.set(true);
    }

    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public static void afterUnlockSkill(UnlockSkillEvent event) {
        int depth = UNLOCK_SKILL_DEPTH.get() - 1;
        UNLOCK_SKILL_DEPTH.set(depth);
        if (depth == 0) {
            PROCESSING_SKILL_UNLOCK.set(false);
        }
    }

    /**
     * remove drops this thread's values; the next get starts again from 0 and false.
     */
    public static void cleanup() {
        UPDATE_EP_DEPTH.remove();
        UNLOCK_SKILL_DEPTH.remove();
        PROCESSING_SKILL_UNLOCK.remove();
        PROCESSING_EP_UPDATE.remove();
    }
}

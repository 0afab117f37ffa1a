/*
 * Decides whether a player meets a pair of requirements: carrying both Items.f_42127_ and
 * Items.f_41829_, and holding magicule at or above 2,000,000,000. Magicule is read by calling
 * getMagicule through reflection, and the Method found is cached per class. Any failure in that
 * lookup or call counts as not meeting the requirement.
 */
package org.fenvadex.shadowfall.skillblacklist.handler;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "shadowfall", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class SkillRequirementModifier {
    /**
     * hasImpossibleMagicule compares against this with >=, so a magicule of exactly
     * 2,000,000,000.0 passes and 1,999,999,999.0 does not.
     */
    private static final long IMPOSSIBLE_MAGICULE_REQUIREMENT = 2000000000L;

    /**
     * When computeIfAbsent gets null back from a missing method, ConcurrentHashMap stores nothing,
     * so the lookup is tried again on every call.
     */
    private static final Map<Class<?>, Method> ORIGINAL_METHODS = new ConcurrentHashMap<>();

    private SkillRequirementModifier() {
    }

    public static boolean hasImpossibleRequirements(Player player) {
        // Both parts must hold. The item scan runs first, and the reflective magicule lookup runs
        // only when both items are present.
        return hasImpossibleItems(player) && hasImpossibleMagicule(player);
    }

    private static boolean hasImpossibleItems(Player player) {
        boolean hasBarrier = false;
        boolean hasBedrock = false;

        // Every stack is scanned even after both items are found; the two flags may be set by
        // different stacks.
        for (ItemStack stack : player.m_150109_().f_35974_) {
            if (stack.m_150930_(Items.f_42127_)) {
                hasBarrier = true;
            }
            if (stack.m_150930_(Items.f_41829_)) {
                hasBedrock = true;
            }
        }

        return hasBarrier && hasBedrock;
    }

    private static boolean hasImpossibleMagicule(Player player) {
        try {
            // Looked up reflectively so the check degrades to false when Tensura is absent
            Class<?> capabilityClass = Class.forName("com.github.manasmods.tensura.capability.race.TensuraPlayerCapability");
            Method original = ORIGINAL_METHODS.computeIfAbsent(capabilityClass, clazz -> {
                try {
                    return clazz.getMethod("getMagicule", Player.class);
                } catch (NoSuchMethodException e) {
                    return null;
                }
            });

            if (original == null) {
                return false;
            }

            // The method is invoked with a null target, so it must be static. A non-static method
            // or a non-numeric result throws, and the catch below turns that into false.
            double currentMagicule = (double) original.invoke(null, player);
            return currentMagicule >= IMPOSSIBLE_MAGICULE_REQUIREMENT;
        } catch (Exception e) {
            return false;
        }
    }

    public static void onConfigReload() {
    }
}

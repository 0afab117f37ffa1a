/*
 * Checks hasImpossibleRequirements on a Player built in the test: it gives true only with both
 * items in the main inventory and at least 2e9 magicule.
 */
package org.fenvadex.shadowfall.skillblacklist.handler;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.manasmods.tensura.capability.race.TensuraPlayerCapability;
import com.github.manasmods.tensura.handler.CapabilityHandler;
import com.mojang.authlib.GameProfile;

import java.util.UUID;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import org.junit.jupiter.api.Test;

/** The player is built directly (no mixin is involved). */
class SkillRequirementModifierTest {

    @Test
    void needsBarrierAndBedrockAndAtLeastTwoBillionMagicule() {
        MinecraftForge.EVENT_BUS.register(CapabilityHandler.class);
        Player player = new Player(new Level(false), new GameProfile(UUID.randomUUID(), "P1"));
        // ifPresent does nothing when the capability is absent, so the magicule is set only if the
        // capability is attached to this player.
        TensuraPlayerCapability.getFrom(player).ifPresent(cap -> cap.setMagicule(2e9));
        player.m_150109_().f_35974_.add(new ItemStack(Items.f_42127_));
        // One item alone is not enough, even with enough magicule.
        assertFalse(SkillRequirementModifier.hasImpossibleRequirements(player));
        player.m_150109_().f_35974_.add(new ItemStack(Items.f_41829_));
        assertTrue(SkillRequirementModifier.hasImpossibleRequirements(player));
        // One below 2e9 turns the result back to false, so the bound is inclusive at exactly 2e9.
        TensuraPlayerCapability.getFrom(player).ifPresent(cap -> cap.setMagicule(2e9 - 1));
        assertFalse(SkillRequirementModifier.hasImpossibleRequirements(player));
    }
}

/*
 * Registers an operator command that gives one ultimate-type skill to every targeted player,
 * optionally at full mastery. register builds the command tree, and both execute branches go
 * through execute. execute reads the targets and the skill id, checks the skill against the
 * registry, then calls grantUltimate once per player. grantUltimate edits that player's skill
 * storage inside UltimateBypassContext.runWithBypass, syncs the storage, and records the grant
 * with GodClassSkillHandler when the player's level is a ServerLevel.
 */
package org.fenvadex.shadowfall.command;

import com.github.hvnbael.trnightmare.handler.GodClassSkillHandler;
import com.github.manasmods.manascore.api.skills.ManasSkill;
import com.github.manasmods.manascore.api.skills.ManasSkillInstance;
import com.github.manasmods.manascore.api.skills.SkillAPI;
import com.github.manasmods.manascore.api.skills.capability.SkillStorage;
import com.github.manasmods.tensura.ability.skill.Skill;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.Collection;
import java.util.Optional;
import java.util.stream.Stream;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.registries.IForgeRegistry;

import org.fenvadex.shadowfall.util.UltimateBypassContext;

public final class AssignUltimateCommand {
    private AssignUltimateCommand() {}

    /**
     * Offers only registry keys whose value is a Tensura Skill of type ULTIMATE. Suggestions are
     * only hints and any id can still be typed, so execute repeats the same check.
     */
    private static final SuggestionProvider<CommandSourceStack> ULTIMATE_SUGGESTIONS = (context, builder) -> {
        IForgeRegistry<ManasSkill> registry = SkillAPI.getSkillRegistry();
        Stream<ResourceLocation> stream = registry.getKeys().stream()
                .filter(id -> {
                    ManasSkill candidate = registry.getValue(id);
                    return candidate instanceof Skill tensura && tensura.getType() == Skill.SkillType.ULTIMATE;
                });
        return SharedSuggestionProvider.m_82957_(stream, builder);
    };

    /**
     * Command shape is shadowfall assignultimate <targets> <skill> [max_mastery]. Leaving out the
     * boolean calls execute with false, which leaves mastery unchanged.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(literal("shadowfall")
                .requires(source -> source.m_6761_(2))
                .then(literal("assignultimate")
                        .then(Commands.m_82129_("targets", EntityArgument.m_91470_())
                                .then(Commands.m_82129_("skill", ResourceLocationArgument.m_106984_())
                                        .suggests(ULTIMATE_SUGGESTIONS)
                                        .then(Commands.m_82129_("max_mastery", BoolArgumentType.bool())
                                                .executes(ctx -> execute(ctx, BoolArgumentType.getBool(ctx, "max_mastery"))))
                                        .executes(ctx -> execute(ctx, false))))));
    }

    private static LiteralArgumentBuilder<CommandSourceStack> literal(String name) {
        return Commands.m_82127_(name);
    }

    /**
     * Returns the number of targeted players as the command result. All validation runs before the
     * loop, so an invalid skill id throws before any player is changed.
     */
    private static int execute(CommandContext<CommandSourceStack> ctx, boolean grantMastery) throws CommandSyntaxException {
        Collection<ServerPlayer> players = EntityArgument.m_91477_(ctx, "targets");
        ResourceLocation skillId = ResourceLocationArgument.m_107011_(ctx, "skill");
        ManasSkill rawSkill = SkillAPI.getSkillRegistry().getValue(skillId);
        // A null registry lookup fails instanceof too, so an id with no skill behind it gets the
        // same unknown-argument error as a non-ultimate skill.
        if (!(rawSkill instanceof Skill skill) || skill.getType() != Skill.SkillType.ULTIMATE) {
            throw CommandSyntaxException.BUILT_IN_EXCEPTIONS.dispatcherUnknownArgument().create();
        }
        for (ServerPlayer player : players) {
            grantUltimate(player, skillId, skill, grantMastery);
        }
        Component feedback = Component.m_237110_("commands.shadowfall.assignultimate.success",
                players.size(), skillId);
        ctx.getSource().m_81354_(feedback, true);
        return players.size();
    }

    private static void grantUltimate(ServerPlayer player, ResourceLocation skillId, Skill skill, boolean grantMastery) {
        SkillStorage storage = SkillAPI.getSkillsFrom(player);
        Optional<ManasSkillInstance> existing = storage.getSkill(skill);
        // If the player already has the skill, that instance is reused and its state is kept.
        // Otherwise a fresh default instance is created.
        ManasSkillInstance instance = existing.orElseGet(skill::createDefaultInstance);
        if (grantMastery) {
            // Math.max means mastery is never lowered. For example, with a skill maximum of 100
            // and a current mastery of 150, the value stays at 150.
            int maxMastery = Math.max(skill.getMaxMastery(), instance.getMastery());
            instance.setMastery(maxMastery);
        }
        // The instance is adjusted before it is stored, so whichever of learnSkill or updateSkill
        // runs receives these values.
        instance.setRemoveTime(-1);
        instance.markDirty();
        UltimateBypassContext.runWithBypass(() -> {
            // When learnSkill returns false, the same adjusted instance is passed to updateSkill
            // instead.
            if (!storage.learnSkill(instance)) {
                storage.updateSkill(instance);
            }
        });
        // Syncing runs after the store step and outside the bypass wrapper.
        storage.syncChanges();
        // The GodClassSkillHandler record is skipped when f_19853_ is not a ServerLevel.
        if (player.f_19853_ instanceof ServerLevel level) {
            GodClassSkillHandler.get(level).addSkill(skillId, player.m_20148_());
        }
    }

}

/*
 * Registers the /veritybrain command tree on RegisterCommandsEvent. Its branches clear or prune
 * short-term chat history, clear long-term memory, and read or toggle the privileged admin tools.
 * The history and memory handlers resolve a ServerLevel through levelOf and act on that level's
 * saved data, while the admin handlers only read or set PrivilegedActionPolicy and
 * PrivilegedConfig values. Each handler reports back to the sender and returns an int that becomes
 * the command's result.
 */
package com.lanrafen.veritybrain.command;

import com.mojang.brigadier.CommandDispatcher;
import com.lanrafen.veritybrain.actions.PrivilegedActionPolicy;
import com.lanrafen.veritybrain.config.PrivilegedConfig;
import com.lanrafen.veritybrain.history.BrainWorldData;
import com.lanrafen.veritybrain.history.PetNameHistory;
import com.lanrafen.veritybrain.memory.BrainMemoryData;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import varmite.verity.event.WorldSpawnData;

@Mod.EventBusSubscriber(modid = "verity_brain")
public final class BrainCommands {
    private BrainCommands() {}

    @SubscribeEvent
    public static void register(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();
        // The root has no requirement; history and admin attach s.m_6761_(2) at branch level, so
        // all their subcommands share it, while memory attaches it only to clear.
        dispatcher.register(
            Commands.m_82127_("veritybrain")
                .then(Commands.m_82127_("history")
                    .requires(s -> s.m_6761_(2))
                    .then(Commands.m_82127_("clear").executes(ctx -> clearHistory(ctx.getSource())))
                    .then(Commands.m_82127_("prune-petnames")
                        .executes(ctx -> prunePetNames(ctx.getSource()))
                    )
                )
                .then(Commands.m_82127_("memory")
                    .then(Commands.m_82127_("clear")
                        .requires(s -> s.m_6761_(2))
                        .executes(ctx -> clearMemory(ctx.getSource()))
                    )
                )
                .then(Commands.m_82127_("admin")
                    .requires(s -> s.m_6761_(2))
                    .then(Commands.m_82127_("status").executes(ctx -> adminStatus(ctx.getSource())))
                    .then(Commands.m_82127_("enable").executes(ctx -> adminToggle(ctx.getSource(), true)))
                    .then(Commands.m_82127_("disable").executes(ctx -> adminToggle(ctx.getSource(), false)))
                )
        );
    }

    private static int clearHistory(CommandSourceStack source) {
        ServerLevel level = levelOf(source);
        if (level == null) {
            source.m_81352_(Component.m_237113_("No server level."));
            return 0;
        }
        // Clearing works on WorldSpawnData rather than BrainWorldData, and the removed count is
        // both reported and returned as the result.
        int removed = PetNameHistory.clear(WorldSpawnData.get(level));
        source.m_288197_(() -> Component.m_237113_("Cleared " + removed + " short-term chat messages."), true);
        return removed;
    }

    private static int prunePetNames(CommandSourceStack source) {
        ServerLevel level = levelOf(source);
        if (level == null) {
            source.m_81352_(Component.m_237113_("No server level."));
            return 0;
        }
        int removed = PetNameHistory.prune(WorldSpawnData.get(level));
        // The prune is recorded as done in BrainWorldData after it runs, even when it removed
        // nothing.
        BrainWorldData.get(level).markPetNamePruneDone();
        source.m_288197_(() -> Component.m_237113_(
            "Removed " + removed + " pet-name contaminated assistant turns."), true);
        return removed;
    }

    private static int clearMemory(CommandSourceStack source) {
        ServerLevel level = levelOf(source);
        if (level == null) {
            source.m_81352_(Component.m_237113_("No server level."));
            return 0;
        }
        BrainMemoryData memory = BrainMemoryData.get(level);
        // The size is read before clear empties the store, so the reported and returned number is
        // how many memories were removed.
        int before = memory.all().size();
        memory.clear();
        source.m_288197_(() -> Component.m_237113_("Cleared " + before + " long-term memories."), true);
        return before;
    }

    private static int adminStatus(CommandSourceStack source) {
        // A null override means none was set and is printed as "none"; the effective value comes
        // from privilegedMasterEnabled and is listed beside both inputs.
        Boolean runtime = PrivilegedActionPolicy.runtimeMasterOverride();
        boolean config = Boolean.TRUE.equals(PrivilegedConfig.ENABLED.get());
        boolean effective = PrivilegedActionPolicy.privilegedMasterEnabled();
        source.m_288197_(() -> Component.m_237113_(
            "Privileged admin tools: effective=" + effective
                + ", config=" + config
                + ", runtimeOverride=" + (runtime == null ? "none" : runtime)
                + ", requireOperator=" + PrivilegedConfig.REQUIRE_OPERATOR.get()
                + ", privacy=" + PrivilegedActionPolicy.privacyEnabled()
                + ", maxPerTurn=" + PrivilegedConfig.MAX_PRIVILEGED_PER_TURN.get()
                + ", mutationRadius=" + PrivilegedConfig.MUTATION_RADIUS.get()), true);
        // The result is 1 when the tools are effectively enabled and 0 otherwise.
        return effective ? 1 : 0;
    }

    private static int adminToggle(CommandSourceStack source, boolean enable) {
        // Only the runtime override changes; PrivilegedConfig.ENABLED is left untouched, which the
        // message tells the sender.
        PrivilegedActionPolicy.setRuntimeMasterOverride(enable);
        source.m_288197_(() -> Component.m_237113_(
            "Privileged admin tools runtime override set to " + enable
                + ". Persistent default remains in verity_brain-server.toml."), true);
        return 1;
    }

    private static ServerLevel levelOf(CommandSourceStack source) {
        ServerPlayer player = source.m_230896_();
        // The executing player's level is preferred; with no player, or a level that is not a
        // ServerLevel, source.m_81372_() is returned, and callers still treat null as "No server
        // level."
        if (player != null && player.m_9236_() instanceof ServerLevel level) {
            return level;
        }
        return source.m_81372_();
    }
}

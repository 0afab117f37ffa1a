// Stand-in for the Minecraft server: not the real library, only what the mod calls.
package net.minecraft.server;

import net.minecraft.commands.Commands;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.GameProfileCache;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

import java.io.PrintStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The server: its world folder, levels (made on demand by dimension id), players, operators,
 * game rules, commands and a queue of work run on the next tick. All console output of the
 * stand-in host goes through {@link #out(String)}.
 */
public class MinecraftServer {
    public static final ResourceLocation OVERWORLD = new ResourceLocation("minecraft", "overworld");

    private static volatile PrintStream out = System.out;

    private final Path worldDir;
    private final Map<ResourceLocation, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final GameProfileCache profileCache = new GameProfileCache();
    private final GameRules gameRules = new GameRules();
    private final Set<String> ops = new HashSet<>();
    private final Queue<Runnable> queue = new ConcurrentLinkedQueue<>();
    private final Commands commands;

    public MinecraftServer(Path worldDir) {
        Attributes.bootstrap();
        MobEffects.bootstrap();
        this.worldDir = worldDir;
        this.commands = new Commands();
        getLevel(OVERWORLD);
    }

    // ---- console output

    /** Prints one console line (the one place output goes). */
    public static void out(String line) {
        PrintStream stream = out;
        synchronized (stream) {
            stream.println(line);
            stream.flush();
        }
    }

    public static void setOut(PrintStream stream) {
        out = stream;
    }

    // ---- world

    /** getWorldPath: a path inside the world folder. */
    public Path m_129843_(LevelResource resource) {
        return worldDir.resolve(resource.getId()).normalize();
    }

    /** overworld */
    public ServerLevel m_129783_() {
        return getLevel(OVERWORLD);
    }

    /** The level of a dimension, made the first time it is asked for. */
    public ServerLevel getLevel(ResourceLocation dimension) {
        return levels.computeIfAbsent(dimension, d -> new ServerLevel(this, d));
    }

    public Collection<ServerLevel> getAllLevels() {
        return new ArrayList<>(levels.values());
    }

    public GameRules getGameRules() {
        return gameRules;
    }

    // ---- players

    /** getPlayerList */
    public PlayerList m_6846_() {
        return playerList;
    }

    /** getProfileCache */
    public GameProfileCache m_129927_() {
        return profileCache;
    }

    public void setOp(String name) {
        ops.add(name.toLowerCase(Locale.ROOT));
    }

    public boolean isOp(String name) {
        return ops.contains(name.toLowerCase(Locale.ROOT));
    }

    /** getCommands */
    public Commands m_129892_() {
        return commands;
    }

    // ---- work and ticks

    /** Queues work for the next tick (or the next runQueued). */
    public void execute(Runnable task) {
        queue.add(task);
    }

    /** Runs every queued task, including ones queued while running. */
    public void runQueued() {
        Runnable task;
        while ((task = queue.poll()) != null) {
            task.run();
        }
    }

    /** One server tick: ServerTickEvent START, queued work, every level, ServerTickEvent END. */
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
        runQueued();
        for (ServerLevel level : getAllLevels()) {
            level.tick();
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
    }
}

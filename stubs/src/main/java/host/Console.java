// Stand-in for the dedicated server console and the players' key/screen input: not the real library, only what the host needs.
package host;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.github.manasmods.manascore.api.skills.ManasSkillInstance;
import com.github.manasmods.manascore.api.skills.SkillAPI;
import com.github.manasmods.tensura.capability.ep.TensuraEPCapability;
import com.github.manasmods.tensura.capability.race.TensuraPlayerCapability;
import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.SimplePreparableReloadListener;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Reads console lines until the input ends and runs each one: {@code /<command>} as the current
 * player (or the console when there is none), else a verb from {@link #verbs} (first word, then its
 * arguments). Lines starting with {@code #} are comments. New verbs are added in the constructor.
 */
public final class Console {
    /** A console verb; args are the words after the verb. */
    interface Verb {
        void run(String[] args) throws Exception;
    }

    private final MinecraftServer server;
    private final List<PreparableReloadListener> reloadListeners;
    private final Path worldDir;
    private final Map<String, Verb> verbs = new LinkedHashMap<>();
    private ServerPlayer current;

    Console(MinecraftServer server, List<PreparableReloadListener> reloadListeners, Path worldDir) {
        this.server = server;
        this.reloadListeners = reloadListeners;
        this.worldDir = worldDir;
        verbs.put("join", this::join);
        verbs.put("as", this::as);
        verbs.put("op", this::op);
        verbs.put("leave", this::leave);
        verbs.put("respawn", this::respawn);
        verbs.put("reload", this::reload);
        verbs.put("info", this::info);
        verbs.put("tick", this::tick);
    }

    /** Runs every line of the input, then stops the server (online players are saved and log out). */
    void run(InputStream in) throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        String line;
        while ((line = reader.readLine()) != null) {
            line = line.strip();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            try {
                execute(line);
                server.runQueued();
            } catch (Exception | LinkageError | StackOverflowError e) {
                out("[host] error: " + line + ": " + e);
                e.printStackTrace();
            }
        }
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            logOut(player);
        }
        out("[host] server stopped");
    }

    /** Runs one console line. */
    void execute(String line) throws Exception {
        if (line.startsWith("/")) {
            CommandSourceStack source = current != null
                    ? new CommandSourceStack(server, current) : CommandSourceStack.console(server);
            server.m_129892_().performCommand(source, line.substring(1));
            return;
        }
        String[] words = line.split("\\s+");
        Verb verb = verbs.get(words[0]);
        if (verb == null) {
            out("[host] unknown verb: " + words[0] + " (verbs: " + String.join(", ", verbs.keySet()) + ")");
            return;
        }
        verb.run(Arrays.copyOfRange(words, 1, words.length));
    }

    private static void out(String line) {
        MinecraftServer.out(line);
    }

    private static String arg(String[] args, int i, String what) {
        if (i >= args.length) {
            throw new IllegalArgumentException("missing " + what);
        }
        return args[i];
    }

    // ---- lookups

    private ServerPlayer player(String[] args, int i) {
        if (i >= args.length) {
            if (current == null) {
                throw new IllegalArgumentException("no current player (join or as first)");
            }
            return current;
        }
        ServerPlayer player = server.m_6846_().m_11255_(args[i]);
        if (player == null) {
            throw new IllegalArgumentException("no player named " + args[i]);
        }
        return player;
    }

    /** A player by name, else any entity of any level by name; "me" or "@s" is the current player. */
    Entity entity(String name) {
        if ((name.equals("me") || name.equals("@s")) && current != null) {
            return current;
        }
        ServerPlayer player = server.m_6846_().m_11255_(name);
        if (player != null) {
            return player;
        }
        for (ServerLevel level : server.getAllLevels()) {
            for (Entity e : level.getEntities()) {
                if (e.m_7755_().getString().equalsIgnoreCase(name) || e.m_20148_().toString().equals(name)) {
                    return e;
                }
            }
        }
        throw new IllegalArgumentException("no entity named " + name);
    }

    private Path playerFile(String name) {
        return worldDir.resolve("playerdata").resolve(name + ".dat");
    }

    // ---- verbs

    /** join <name>: a new player, with its saved data if any; it becomes the current player. */
    private void join(String[] args) throws Exception {
        String name = arg(args, 0, "player name");
        if (server.m_6846_().m_11255_(name) != null) {
            throw new IllegalArgumentException(name + " is already online");
        }
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        ServerPlayer player = new ServerPlayer(server, server.m_129783_(), new GameProfile(id, name));
        CompoundTag saved = NbtIo.readFile(playerFile(name));
        if (saved != null) {
            player.deserializeCaps(saved);
        }
        server.m_6846_().add(player);
        player.m_9236_().m_7967_(player);
        current = player;
        Minecraft.select(player);
        out("[host] " + name + " joined the game" + (saved != null ? " (saved data loaded)" : ""));
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    /** as <name>: makes that online player the current one. */
    private void as(String[] args) {
        current = player(args, 0);
        Minecraft.select(current);
        out("[host] now acting as " + current.m_6302_());
    }

    /** op <name>: adds the name to the server's operators. */
    private void op(String[] args) {
        String name = arg(args, 0, "player name");
        server.setOp(name);
        out("[host] made " + name + " a server operator");
    }

    /** leave [name]: saves the player's data, posts PlayerLoggedOutEvent and removes it. */
    private void leave(String[] args) throws Exception {
        logOut(player(args, 0));
    }

    private void logOut(ServerPlayer player) throws Exception {
        NbtIo.writeFile(player.serializeCaps(), playerFile(player.m_6302_()));
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        server.m_6846_().remove(player);
        player.m_9236_().removeEntity(player);
        Minecraft.forget(player);
        if (current == player) {
            current = null;
        }
        out("[host] " + player.m_6302_() + " left the game");
    }

    /** respawn [name]: a new player object for the same profile; PlayerEvent.Clone then PlayerRespawnEvent. */
    private void respawn(String[] args) {
        ServerPlayer old = player(args, 0);
        ServerLevel level = old.m_9236_();
        ServerPlayer player = new ServerPlayer(server, level, old.m_36316_());
        old.invalidateCaps();
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(player, old, true));
        server.m_6846_().remove(old);
        level.removeEntity(old);
        Minecraft.forget(old);
        server.m_6846_().add(player);
        level.m_7967_(player);
        if (current == old || current == null) {
            current = player;
        }
        Minecraft.select(current);
        out("[host] " + player.m_6302_() + " respawned");
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player, false));
    }

    /** reload: runs every reload listener collected from AddReloadListenerEvent. */
    private void reload(String[] args) {
        for (PreparableReloadListener listener : reloadListeners) {
            if (listener instanceof SimplePreparableReloadListener<?> simple) {
                simple.reloadNow();
            }
        }
        out("[host] reloaded " + reloadListeners.size() + " listener(s)");
    }

    /** tick [n]: n server ticks (default 1). */
    private void tick(String[] args) {
        int n = args.length > 0 ? Integer.parseInt(args[0]) : 1;
        for (int i = 0; i < n; i++) {
            server.tick();
        }
        out("[host] ticked " + n);
    }

    /** info <entity>: health, magicule/aura, EP, spiritual health, skills, effects, attributes, capability data. */
    private void info(String[] args) {
        Entity entity = args.length == 0 ? player(args, 0) : entity(args[0]);
        String name = entity.m_7755_().getString();
        out("[info] " + name + " (" + entity.m_20148_() + ")");
        if (!(entity instanceof LivingEntity living)) {
            printCaps(entity);
            return;
        }
        out("[info]   health " + fmt(living.getHealth()) + "/" + fmt(living.m_21233_())
                + (living.m_21224_() ? " (dead)" : ""));
        if (living instanceof Player player) {
            TensuraPlayerCapability.getFrom(player).ifPresent(cap -> out("[info]   magicule " + fmt(cap.getMagicule())
                    + " (base " + fmt(TensuraPlayerCapability.getBaseMagicule(player)) + "), aura " + fmt(cap.getAura())));
        }
        TensuraEPCapability.getFrom(living).ifPresent(cap -> out("[info]   EP " + fmt(cap.getEP())
                + ", spiritual health " + fmt(cap.getSpiritualHealth())));
        List<String> skills = new ArrayList<>();
        for (ManasSkillInstance instance : SkillAPI.getSkillsFrom(living).getLearnedSkills()) {
            skills.add("[info]   skill " + instance.getSkillId() + " mode " + instance.getMode()
                    + " mastery " + instance.getMastery() + " toggled " + instance.isToggled()
                    + " cooldown " + instance.getCoolDown()
                    + (instance.getRemoveTime() > 0 ? " removeTime " + instance.getRemoveTime() : "")
                    + " tag " + (instance.getTag() == null ? "{}" : instance.getTag()));
        }
        if (skills.isEmpty()) {
            out("[info]   no skills");
        }
        skills.forEach(Console::out);
        for (MobEffectInstance effect : living.getActiveEffects()) {
            ResourceLocation id = ForgeRegistries.MOB_EFFECTS.getKey(effect.m_19544_());
            out("[info]   effect " + (id != null ? id : effect.m_19544_()) + " duration " + effect.m_19557_()
                    + " amplifier " + effect.m_19564_());
        }
        for (AttributeInstance attribute : living.getAttributes()) {
            ResourceLocation id = ForgeRegistries.ATTRIBUTES.getKey(attribute.getAttribute());
            StringBuilder line = new StringBuilder("[info]   attribute ")
                    .append(id != null ? id : attribute.getAttribute().getDescriptionId())
                    .append(" base ").append(fmt(attribute.getBaseValue()))
                    .append(" value ").append(fmt(attribute.m_22135_()));
            for (AttributeModifier modifier : attribute.m_22122_()) {
                line.append(" | modifier ").append(modifier.getName()).append(' ').append(fmt(modifier.m_22218_()))
                        .append(' ').append(modifier.getOperation()).append(' ').append(modifier.getId());
            }
            out(line.toString());
        }
        printCaps(entity);
    }

    private static void printCaps(Entity entity) {
        CompoundTag caps = entity.serializeCaps();
        for (String key : caps.getAllKeys()) {
            out("[info]   cap " + key + " " + caps.m_128423_(key));
        }
    }

    private static String fmt(double value) {
        return value == Math.rint(value) && Math.abs(value) < 1e15 ? String.valueOf((long) value) + ".0" : String.valueOf(value);
    }
}

// Stand-in for the dedicated server console and the players' key/screen input: not the real library, only what the mod calls.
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
import java.util.function.Consumer;

import com.github.manasmods.manascore.api.skills.ManasSkill;
import com.github.manasmods.manascore.api.skills.ManasSkillInstance;
import com.github.manasmods.manascore.api.skills.SkillAPI;
import com.github.manasmods.manascore.api.skills.capability.SkillStorage;
import com.github.manasmods.manascore.skill.SkillInput;
import com.github.hvnbael.trnightmare.config.NightmareMechanicConfig;
import com.github.manasmods.tensura.capability.effects.TensuraEffectsCapability;
import com.github.manasmods.tensura.capability.ep.TensuraEPCapability;
import com.github.manasmods.tensura.capability.race.TensuraPlayerCapability;
import com.github.manasmods.tensura.capability.skill.TensuraSkillCapability;
import com.github.manasmods.tensura.util.damage.TensuraDamageSource;
import com.github.manasmods.tensura.util.damage.TensuraDamageSources;
import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.SimplePreparableReloadListener;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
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
        verbs.put("spawn", this::spawn);
        verbs.put("learn", this::learn);
        verbs.put("slot", this::slot);
        verbs.put("press", a -> key(a, "press"));
        verbs.put("hold", a -> key(a, "hold"));
        verbs.put("toggle", a -> key(a, "toggle"));
        verbs.put("mode", a -> key(a, "mode"));
        verbs.put("sneak", this::sneak);
        verbs.put("look", this::look);
        verbs.put("hurt", this::hurt);
        verbs.put("effect", this::effect);
        verbs.put("give", this::give);
        verbs.put("set", this::set);
        verbs.put("dimension", this::dimension);
        verbs.put("screen", this::screen);
        verbs.put("suggest", this::suggest);
        verbs.put("click", a -> onScreen(s -> s.clickWidget(Integer.parseInt(arg(a, 0, "widget number")))));
        verbs.put("pick", a -> onScreen(s -> s.pickRow(Integer.parseInt(arg(a, 0, "widget number")),
                Integer.parseInt(arg(a, 1, "row number")))));
        verbs.put("type", a -> onScreen(s -> s.typeInto(Integer.parseInt(arg(a, 0, "widget number")),
                String.join(" ", Arrays.copyOfRange(a, Math.min(1, a.length), a.length)))));
        verbs.put("scroll", a -> onScreen(s -> s.scroll(Double.parseDouble(arg(a, 0, "amount")))));
        verbs.put("call", this::call);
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
            } catch (IllegalArgumentException e) {
                out("[host] error: " + line + ": " + e.getMessage());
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

    private ServerPlayer current() {
        return player(new String[0], 0);
    }

    private LivingEntity living(String name) {
        if (entity(name) instanceof LivingEntity living) {
            return living;
        }
        throw new IllegalArgumentException(name + " is not a living entity");
    }

    private static ManasSkill skill(String id) {
        ResourceLocation key = ResourceLocation.m_135820_(id);
        ManasSkill skill = key == null ? null : SkillAPI.getSkillRegistry().getValue(key);
        if (skill == null) {
            throw new IllegalArgumentException("no skill " + id);
        }
        return skill;
    }

    private static String name(Entity entity) {
        return entity.m_7755_().getString();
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

    /** tick [n]: n game ticks (default 1): the server's, then every client's. */
    private void tick(String[] args) {
        int n = args.length > 0 ? Integer.parseInt(args[0]) : 1;
        for (int i = 0; i < n; i++) {
            server.tick();
            Minecraft.tickAll();
        }
        out("[host] ticked " + n);
    }

    /** spawn <name>: a mob of that name in the current player's level (else the overworld), 2 blocks east of the player. */
    private void spawn(String[] args) {
        String name = arg(args, 0, "mob name");
        ServerLevel level = current != null ? current.m_9236_() : server.m_129783_();
        Mob mob = new Mob(level, name);
        if (current != null) {
            mob.m_6034_(current.m_20185_() + 2, current.m_20186_(), current.m_20189_());
        }
        level.m_7967_(mob);
        out("[host] spawned " + name);
    }

    /** learn <entity> <skill> [mastered | temporary <ticks>]: learns a new instance of the skill through its SkillStorage. */
    private void learn(String[] args) {
        LivingEntity entity = living(arg(args, 0, "entity"));
        ManasSkill skill = skill(arg(args, 1, "skill id"));
        ManasSkillInstance instance = skill.createDefaultInstance();
        if (args.length > 2 && args[2].equals("mastered")) {
            instance.setMastery(skill.getMaxMastery());
        } else if (args.length > 3 && args[2].equals("temporary")) {
            instance.setRemoveTime(Integer.parseInt(args[3]));
        }
        SkillStorage storage = SkillAPI.getSkillsFrom(entity);
        boolean learned = storage.learnSkill(instance);
        storage.syncChanges();
        out("[host] " + name(entity) + (learned ? " learned " : " could not learn ") + args[1]);
    }

    /** slot <skill>: puts the current player's learned skill in an ability slot. */
    private void slot(String[] args) {
        ServerPlayer player = current();
        String id = arg(args, 0, "skill id");
        if (TensuraSkillCapability.setSkillInSlot(player, skill(id))) {
            TensuraSkillCapability.sync(player);
            out("[host] " + player.m_6302_() + " slotted " + id);
        } else {
            out("[host] slot " + id + " refused");
        }
    }

    /** press/hold/toggle/mode <skill> [ticks]: the current player's skill keys. */
    private void key(String[] args, String verb) {
        ServerPlayer player = current();
        String id = arg(args, 0, "skill id");
        ManasSkill skill = skill(id);
        boolean done = switch (verb) {
            case "press" -> SkillInput.press(player, skill);
            case "hold" -> SkillInput.hold(player, skill, Integer.parseInt(arg(args, 1, "ticks")));
            case "toggle" -> SkillInput.toggle(player, skill);
            default -> SkillInput.nextMode(player, skill, false);
        };
        if (!done) {
            out("[host] " + verb + " " + id + " refused");
        } else if (verb.equals("toggle") || verb.equals("mode")) {
            SkillAPI.getSkillsFrom(player).getSkill(skill).ifPresent(instance -> out("[host] " + id
                    + (verb.equals("toggle") ? " toggled " + (instance.isToggled() ? "on" : "off") : " mode " + instance.getMode())));
        }
    }

    /** sneak on|off: the current player's sneak key. */
    private void sneak(String[] args) {
        boolean on = switch (arg(args, 0, "on or off")) {
            case "on" -> true;
            case "off" -> false;
            default -> throw new IllegalArgumentException("sneak on or sneak off");
        };
        ServerPlayer player = current();
        player.m_20260_(on);
        out("[host] " + player.m_6302_() + (on ? " sneaks" : " stops sneaking"));
    }

    /**
     * look <entity>: turns the current player toward the entity, aiming from 1 block above the feet
     * at half a block above the target's feet (the line SkillHelper.getTargetingEntity tests).
     */
    private void look(String[] args) {
        ServerPlayer player = current();
        Entity target = entity(arg(args, 0, "entity"));
        double dx = target.m_20185_() - player.m_20185_();
        double dy = target.m_20186_() + 0.5 - (player.m_20186_() + 1.0);
        double dz = target.m_20189_() - player.m_20189_();
        player.setYRot((float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0));
        player.setXRot((float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz))));
        out("[host] " + player.m_6302_() + " looks at " + name(target));
    }

    /** hurt <target> <amount> <type> [by <entity>] [skill <skill>]: target.hurt with a source of that type. */
    private void hurt(String[] args) {
        LivingEntity target = living(arg(args, 0, "target"));
        float amount = Float.parseFloat(arg(args, 1, "amount"));
        String type = arg(args, 2, "damage type");
        Entity by = null;
        ManasSkill skill = null;
        for (int i = 3; i < args.length; i += 2) {
            switch (args[i]) {
                case "by" -> by = entity(arg(args, i + 1, "attacker"));
                case "skill" -> skill = skill(arg(args, i + 1, "skill id"));
                default -> throw new IllegalArgumentException("expected by or skill, got " + args[i]);
            }
        }
        DamageSource source;
        if (skill != null) {
            ManasSkillInstance instance = by == null ? null : SkillAPI.getSkillsFrom(by) == null ? null
                    : SkillAPI.getSkillsFrom(by).getSkill(skill).orElse(null);
            source = new TensuraDamageSource(type, by, by).setSkill(instance != null ? instance : skill.createDefaultInstance());
        } else if (by != null) {
            source = vanillaFlags(new DamageSource(type, by, by), type);
        } else {
            DamageSource shared = type.equals("outOfWorld") ? DamageSource.f_19317_ : TensuraDamageSources.byName(type);
            source = shared != null ? shared : vanillaFlags(new DamageSource(type), type);
        }
        boolean hurt = target.m_6469_(source, amount);
        out("[host] " + name(target) + " hurt: " + hurt + ", health " + fmt(target.getHealth()));
    }

    /** The flags Minecraft's own sources of that type carry (arrow and trident only with an attacker). */
    private static DamageSource vanillaFlags(DamageSource source, String type) {
        // Minecraft's own inFire, onFire, magic and indirectMagic sources also bypass armor, and
        // its explosion sources also scale with difficulty; this mapping sets neither flag.
        return switch (type) {
            case "inFire", "onFire", "lava", "hotFloor" -> source.setIsFire();
            case "magic", "indirectMagic" -> source.setMagic();
            case "arrow", "trident" -> source.m_7639_() != null ? source.setProjectile() : source;
            case "explosion", "explosion.player" -> source.setExplosion();
            default -> source;
        };
    }

    /** effect <target> <effect id> <ticks> [amplifier]: adds the effect. */
    private void effect(String[] args) {
        LivingEntity target = living(arg(args, 0, "target"));
        String id = arg(args, 1, "effect id");
        ResourceLocation key = ResourceLocation.m_135820_(id);
        MobEffect effect = key == null ? null : ForgeRegistries.MOB_EFFECTS.getValue(key);
        if (effect == null) {
            throw new IllegalArgumentException("no effect " + id);
        }
        int ticks = Integer.parseInt(arg(args, 2, "ticks"));
        int amplifier = args.length > 3 ? Integer.parseInt(args[3]) : 0;
        boolean applied = target.m_7292_(new MobEffectInstance(effect, ticks, amplifier));
        out("[host] " + name(target) + " effect " + id + (applied ? " applied" : " not applied"));
    }

    /** give <player> <item id> [count]: puts a stack of that item in the player's inventory. */
    private void give(String[] args) {
        ServerPlayer player = player(args, 0);
        String id = arg(args, 1, "item id");
        ResourceLocation key = ResourceLocation.m_135820_(id);
        Item item = key == null ? null : Items.byId(key);
        if (item == null) {
            throw new IllegalArgumentException("no item " + id);
        }
        int count = args.length > 2 ? Integer.parseInt(args[2]) : 1;
        player.m_150109_().f_35974_.add(new ItemStack(item, count));
        out("[host] " + player.m_6302_() + " got " + count + " " + item);
    }

    /**
     * set <entity> <stat> <value>: health, severance, magicule, aura, basemagicule, baseaura (players), ep,
     * spiritual; set world <rule> <value>: a game rule (or trnightmare GodSkillsOwned / GodOwnerAmount).
     */
    private void set(String[] args) {
        String who = arg(args, 0, "entity or world");
        String stat = arg(args, 1, "stat");
        String text = arg(args, 2, "value");
        if (who.equals("world") && (stat.equals("GodSkillsOwned") || stat.equals("GodOwnerAmount"))) {
            (stat.equals("GodSkillsOwned") ? NightmareMechanicConfig.INSTANCE.GodSkillsOwned
                    : NightmareMechanicConfig.INSTANCE.GodOwnerAmount).set(Integer.parseInt(text));
            out("[host] trnightmare config " + stat + " = " + text);
            return;
        }
        if (who.equals("world")) {
            if (!server.getGameRules().set(stat, text)) {
                throw new IllegalArgumentException("no game rule " + stat + " taking " + text);
            }
            out("[host] game rule " + stat + " = " + server.getGameRules().get(stat));
            return;
        }
        LivingEntity entity = living(who);
        double value = Double.parseDouble(text);
        switch (stat) {
            case "health" -> entity.m_21153_((float) value);
            case "severance" -> TensuraEffectsCapability.addSeverance(entity, value);
            case "magicule", "aura", "basemagicule", "baseaura" -> {
                if (!(entity instanceof Player player)) {
                    throw new IllegalArgumentException(stat + " is a player stat");
                }
                TensuraPlayerCapability.getFrom(player).ifPresent(cap -> {
                    switch (stat) {
                        case "magicule" -> cap.setMagicule(value);
                        case "aura" -> cap.setAura(value);
                        case "basemagicule" -> cap.setBaseMagicule(value, player);
                        default -> cap.setBaseAura(value, player);
                    }
                });
                TensuraPlayerCapability.sync(player);
            }
            case "ep", "spiritual" -> {
                TensuraEPCapability.getFrom(entity).ifPresent(cap -> {
                    if (stat.equals("ep")) {
                        cap.setEP(entity, value, false);
                    } else {
                        cap.setSpiritualHealth(value);
                    }
                });
                TensuraEPCapability.sync(entity);
            }
            default -> throw new IllegalArgumentException("unknown stat " + stat
                    + " (health, severance, magicule, aura, basemagicule, baseaura, ep, spiritual; set world <rule>|GodSkillsOwned|GodOwnerAmount <value>)");
        }
        out("[host] " + name(entity) + " " + stat + " = " + fmt(value));
    }

    /**
     * call <class> <method> [args...]: a public static method of the mod (other code's entry point).
     * Each word becomes the parameter's type (int, double, boolean, String, ResourceLocation, ManasSkill
     * by id, an entity by name; "null" for objects); overloads are tried in name order, the first whose
     * parameters take the words runs.
     */
    private void call(String[] args) throws Exception {
        Class<?> type = Class.forName(arg(args, 0, "class name"), true, Thread.currentThread().getContextClassLoader());
        String[] words = Arrays.copyOfRange(args, Math.min(2, args.length), args.length);
        List<java.lang.reflect.Method> methods = new ArrayList<>(Arrays.asList(type.getMethods()));
        methods.sort(java.util.Comparator.comparing(java.lang.reflect.Method::toString));
        for (java.lang.reflect.Method method : methods) {
            Class<?>[] params = method.getParameterTypes();
            if (!method.getName().equals(arg(args, 1, "method name")) || params.length != words.length
                    || !java.lang.reflect.Modifier.isStatic(method.getModifiers())) continue;
            Object[] values = new Object[words.length];
            try {
                for (int i = 0; i < words.length; i++) {
                    Class<?> p = params[i];
                    String w = words[i];
                    values[i] = p == int.class ? Integer.parseInt(w) : p == double.class ? Double.parseDouble(w)
                            : p == boolean.class ? Boolean.parseBoolean(w) : p == String.class ? w
                            : w.equals("null") ? null : p == ResourceLocation.class ? ResourceLocation.m_135820_(w)
                            : ManasSkill.class.isAssignableFrom(p) ? skill(w)
                            : p == ManasSkillInstance.class ? skill(w).createDefaultInstance() : p.cast(entity(w));
                }
            } catch (IllegalArgumentException | ClassCastException e) {
                continue;
            }
            out("[host] call " + method.getName() + " -> " + method.invoke(null, values));
            return;
        }
        throw new IllegalArgumentException("no public static " + args[1] + " taking these " + words.length + " argument(s)");
    }

    /** dimension <player> <dimension id>: moves the player to that level (made on demand). */
    private void dimension(String[] args) {
        ServerPlayer player = player(args, 0);
        ResourceLocation id = ResourceLocation.m_135820_(arg(args, 1, "dimension id"));
        if (id == null) {
            throw new IllegalArgumentException("bad dimension id " + args[1]);
        }
        player.changeDimension(server.getLevel(id));
        out("[host] " + player.m_6302_() + " is now in " + id);
    }

    /** suggest <partial command line>: the dispatcher's suggestions for that line as the current player. */
    private void suggest(String[] args) {
        String line = String.join(" ", args);
        CommandSourceStack source = current != null
                ? new CommandSourceStack(server, current) : CommandSourceStack.console(server);
        List<String> suggestions = server.m_129892_().suggest(source, line);
        out("[suggest] " + (suggestions.isEmpty() ? "(none)" : String.join(" ", suggestions)));
    }

    /** screen: the current client's open screen and its widgets. */
    private void screen(String[] args) {
        Screen screen = Minecraft.m_91087_().f_91080_;
        if (screen == null) {
            out("[host] no screen");
            return;
        }
        screen.describe().forEach(line -> out("[screen] " + line));
    }

    /** click/pick/type: works on the current player's open screen, on that player's client. */
    private void onScreen(Consumer<Screen> work) {
        ServerPlayer player = current();
        Minecraft.runOnClient(player, () -> {
            Screen screen = Minecraft.m_91087_().f_91080_;
            if (screen == null) {
                throw new IllegalArgumentException(player.m_6302_() + " has no screen open");
            }
            work.accept(screen);
        });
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
        if (entity instanceof ServerPlayer player && Minecraft.forPlayer(player).f_91074_ != null) {
            CompoundTag client = Minecraft.forPlayer(player).f_91074_.serializeCaps();
            client.getAllKeys().forEach(key -> out("[info]   client cap " + key + " " + client.m_128423_(key)));
        }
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

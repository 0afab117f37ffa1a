// Stand-in for Minecraft's level: not the real library, only what the mod calls.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

/**
 * A world: its entities, game time, game rules and random. Sounds are written to the console as
 * `[sound] <id> at x y z`. A client level (f_46443_ true) holds the client-side copies.
 */
public class Level {
    /** isClientSide */
    public final boolean f_46443_;
    private final ResourceLocation dimension;
    private final List<Entity> entities = new ArrayList<>();
    private final RandomSource random;
    private final GameRules gameRules;
    private long gameTime;

    /** A level of the overworld (the client's level uses this). */
    public Level(boolean isClientSide) {
        this(new ResourceLocation("minecraft", "overworld"), isClientSide);
    }

    public Level(ResourceLocation dimension, boolean isClientSide) {
        this.dimension = dimension;
        this.f_46443_ = isClientSide;
        Long seed = Long.getLong("shadowfall.seed");
        this.random = RandomSource.create(seed != null ? seed : System.nanoTime());
        this.gameRules = new GameRules();
    }

    /** isClientSide */
    public boolean m_5776_() {
        return f_46443_;
    }

    /** dimension id, e.g. minecraft:overworld */
    public ResourceLocation m_46472_() {
        return dimension;
    }

    /** getServer: none for a plain (client) level. */
    public MinecraftServer m_7654_() {
        return null;
    }

    /** getRandom */
    public RandomSource m_213780_() {
        return random;
    }

    /** getGameTime */
    public long m_46467_() {
        return gameTime;
    }

    /** getGameRules */
    public GameRules m_46469_() {
        return gameRules;
    }

    // ---- entities

    /** Every entity in this level, in the order they were added. */
    public List<Entity> getEntities() {
        return Collections.unmodifiableList(entities);
    }

    /** addFreshEntity: the entity now lives here. */
    public boolean m_7967_(Entity entity) {
        if (entity.m_213877_() || entities.contains(entity)) return false;
        entity.f_19853_ = this;
        entities.add(entity);
        return true;
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }

    /** players */
    public List<? extends Player> m_6907_() {
        List<Player> players = new ArrayList<>();
        for (Entity e : entities) {
            if (e instanceof Player p) players.add(p);
        }
        return players;
    }

    /** getEntitiesOfClass: entities of the class whose box meets the given box and that pass the filter. */
    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity e : new ArrayList<>(entities)) {
            if (!e.m_213877_() && type.isInstance(e) && e.m_20191_().intersects(box)) {
                T t = type.cast(e);
                if (filter.test(t)) found.add(t);
            }
        }
        return found;
    }

    /** getEntitiesOfClass with no filter. */
    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) {
        return m_6443_(type, box, e -> true);
    }

    /** tick: game time goes on and every entity here ticks once. */
    public void tick() {
        gameTime++;
        for (Entity e : new ArrayList<>(entities)) {
            if (!e.m_213877_() && e.f_19853_ == this) e.m_8119_();
        }
    }

    // ---- sounds

    /** playSound at a point; the player (if any) is the one who caused it. */
    public void m_6263_(Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        MinecraftServer.out(String.format("[sound] %s at %.1f %.1f %.1f", sound.getLocation(), x, y, z));
    }

    /** playSound at the centre of a block. */
    public void m_5594_(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        m_6263_(player, pos.getX() + 0.5D, pos.getY() + 0.5D, pos.getZ() + 0.5D, sound, source, volume, pitch);
    }
}

// Stand-in for Minecraft's entity: not the real library, only what the mod calls.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityProvider;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.LazyOptional;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Something in a level: position, view angles, UUID and a numeric id, tick count, removal state,
 * sneaking, and the capabilities attached to it when it is made (AttachCapabilitiesEvent).
 */
public abstract class Entity implements ICapabilityProvider {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    /** level */
    public Level f_19853_;
    /** tickCount */
    public int f_19797_;

    private final int id = NEXT_ID.incrementAndGet();
    private UUID uuid = UUID.randomUUID();
    private double x;
    private double y;
    private double z;
    private float yRot;
    private float xRot;
    private final float width = 0.6F;
    private final float height = 1.8F;
    private boolean removed;
    private boolean shiftKeyDown;
    private boolean noGravity;
    private final CapabilityProvider capabilities = new CapabilityProvider(this);

    public Entity(Level level) {
        this.f_19853_ = level;
        capabilities.gatherCapabilities();
    }

    // ---- identity and name

    /** getId: a number unique in this process. */
    public int m_19879_() {
        return id;
    }

    /** getUUID */
    public UUID m_20148_() {
        return uuid;
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    /** getName */
    public Component m_7755_() {
        return Component.m_237113_(getClass().getSimpleName());
    }

    /** getScoreboardName: the plain name used in commands and console lines. */
    public String m_6302_() {
        return m_7755_().getString();
    }

    /** is: the same entity. */
    public boolean m_7306_(Entity other) {
        return this == other;
    }

    /** isAlliedTo: entities are allied only through teams, which this stand-in has none of. */
    public boolean m_7307_(Entity other) {
        return false;
    }

    // ---- level and server

    /** getLevel */
    public Level m_9236_() {
        return f_19853_;
    }

    /** getServer: null when the level has none (a client level). */
    public MinecraftServer m_20194_() {
        return f_19853_ == null ? null : f_19853_.m_7654_();
    }

    // ---- position and view

    /** setPos */
    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** getX */
    public double m_20185_() {
        return x;
    }

    /** getY */
    public double m_20186_() {
        return y;
    }

    /** getZ */
    public double m_20189_() {
        return z;
    }

    /** position */
    public Vec3 m_20182_() {
        return new Vec3(x, y, z);
    }

    /** blockPosition: the block the feet are in. */
    public BlockPos m_20183_() {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    /** getBoundingBox: width x height box standing on the position. */
    public AABB m_20191_() {
        double half = width / 2.0D;
        return new AABB(x - half, y, z - half, x + half, y + height, z + half);
    }

    public float getEyeHeight() {
        return height * 0.85F;
    }

    public Vec3 getEyePosition() {
        return new Vec3(x, y + getEyeHeight(), z);
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public void setXRot(float xRot) {
        this.xRot = xRot;
    }

    /** getLookAngle: the unit vector of the view. */
    public Vec3 m_20154_() {
        double pitch = Math.toRadians(xRot);
        double yaw = Math.toRadians(-yRot);
        double cosPitch = Math.cos(pitch);
        return new Vec3(Math.sin(yaw) * cosPitch, -Math.sin(pitch), Math.cos(yaw) * cosPitch);
    }

    // ---- state

    /** isShiftKeyDown / isCrouching: sneaking. */
    public boolean m_6047_() {
        return shiftKeyDown;
    }

    /** setShiftKeyDown */
    public void m_20260_(boolean sneaking) {
        this.shiftKeyDown = sneaking;
    }

    /** setNoGravity */
    public void m_20242_(boolean noGravity) {
        this.noGravity = noGravity;
    }

    /** isAlive */
    public boolean m_6084_() {
        return !removed;
    }

    /** isRemoved */
    public boolean m_213877_() {
        return removed;
    }

    /** discard: removes the entity from its level for good; its capabilities are invalidated. */
    public void m_146870_() {
        if (removed) return;
        removed = true;
        if (f_19853_ != null) f_19853_.removeEntity(this);
        invalidateCaps();
    }

    /** tick */
    public void m_8119_() {
        f_19797_++;
    }

    // ---- capabilities

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        return capabilities.getCapability(cap, side);
    }

    public CompoundTag serializeCaps() {
        return capabilities.serializeCaps();
    }

    public void deserializeCaps(CompoundTag tag) {
        capabilities.deserializeCaps(tag);
    }

    public void invalidateCaps() {
        capabilities.invalidateCaps();
    }

    public void reviveCaps() {
        capabilities.reviveCaps();
    }

    @Override
    public String toString() {
        return m_6302_() + String.format(" at %.1f %.1f %.1f", x, y, z);
    }
}

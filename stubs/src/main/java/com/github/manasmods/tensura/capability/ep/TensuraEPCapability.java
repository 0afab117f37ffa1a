// Stand-in for Tensura's EP capability: not the real library, only what the mod calls.
package com.github.manasmods.tensura.capability.ep;

import com.github.manasmods.tensura.capability.race.TensuraPlayerCapability;
import com.github.manasmods.tensura.event.UpdateEPEvent;
import com.github.manasmods.tensura.network.TensuraNetwork;
import com.github.manasmods.tensura.registry.attribute.TensuraAttributeRegistry;

import java.util.UUID;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;
import net.minecraftforge.common.util.LazyOptional;

/**
 * Attached to every living entity: EP, spiritual health, majin flag, EP-drop skip flag and the
 * UUID of the entity it serves. A player's EP is its max magicule plus max aura (set by updateEP);
 * another entity's EP starts at 100 per point of max health. Spiritual health starts at the
 * MAX_SPIRITUAL_HEALTH attribute value.
 */
public class TensuraEPCapability implements ICapabilitySerializable<CompoundTag> {
    public static final Capability<TensuraEPCapability> CAPABILITY = CapabilityManager.get(new CapabilityToken<>() {});

    private final LivingEntity owner;
    private final LazyOptional<TensuraEPCapability> holder = LazyOptional.of(() -> this);
    private double ep = Double.NaN;
    private double spiritualHealth = Double.NaN;
    private boolean majin;
    private boolean skipEPDrop;
    private UUID ownerId;

    public TensuraEPCapability(LivingEntity owner) {
        this.owner = owner;
    }

    public static LazyOptional<TensuraEPCapability> getFrom(LivingEntity entity) {
        return entity.getCapability(CAPABILITY);
    }

    public static double getEP(LivingEntity entity) {
        return getFrom(entity).map(TensuraEPCapability::getEP).orElse(0.0);
    }

    /** EP right now: a player's current magicule plus aura, another entity's EP. */
    public static double getCurrentEP(LivingEntity entity) {
        if (entity instanceof Player player && TensuraPlayerCapability.getFrom(player).isPresent()) {
            return TensuraPlayerCapability.getMagicule(player) + TensuraPlayerCapability.getAura(player);
        }
        return getEP(entity);
    }

    public static boolean isMajin(LivingEntity entity) {
        return getFrom(entity).map(TensuraEPCapability::isMajin).orElse(false);
    }

    public static boolean isSkippingEPDrop(LivingEntity entity) {
        return getFrom(entity).map(TensuraEPCapability::isSkipEPDrop).orElse(false);
    }

    /** Sends the server's values to the client copy (players only have one). */
    public static void sync(LivingEntity entity) {
        if (entity instanceof Player player) {
            getFrom(entity).ifPresent(cap -> TensuraNetwork.syncToClient(player, "ep", cap.serializeNBT()));
        }
    }

    /**
     * Recomputes the entity's EP (a player's from its max magicule and aura), posts UpdateEPEvent
     * and stores the event's new EP unless it was canceled.
     */
    public static void updateEP(LivingEntity entity) {
        getFrom(entity).ifPresent(cap -> {
            double oldEP = cap.getEP();
            double newEP = oldEP;
            if (entity instanceof Player player) {
                newEP = player.m_21133_(TensuraAttributeRegistry.MAX_MAGICULE.get())
                        + player.m_21133_(TensuraAttributeRegistry.MAX_AURA.get());
            }
            UpdateEPEvent event = new UpdateEPEvent(entity, oldEP, newEP);
            if (MinecraftForge.EVENT_BUS.post(event)) return;
            cap.ep = event.getNewEP();
            sync(entity);
        });
    }

    public double getEP() {
        if (Double.isNaN(ep)) {
            ep = owner instanceof Player player
                    ? player.m_21133_(TensuraAttributeRegistry.MAX_MAGICULE.get()) + player.m_21133_(TensuraAttributeRegistry.MAX_AURA.get())
                    : owner.m_21233_() * 100;
        }
        return ep;
    }

    /** Stores EP; update=true then posts the EP update for it. */
    public void setEP(LivingEntity entity, double value, boolean update) {
        ep = value;
        if (update) updateEP(entity);
    }

    public double getSpiritualHealth() {
        if (Double.isNaN(spiritualHealth)) {
            spiritualHealth = owner.m_21133_(TensuraAttributeRegistry.MAX_SPIRITUAL_HEALTH.get());
        }
        return spiritualHealth;
    }

    public void setSpiritualHealth(double value) {
        spiritualHealth = value;
    }

    public boolean isMajin() {
        return majin;
    }

    public boolean isSkipEPDrop() {
        return skipEPDrop;
    }

    /** UUID of the entity this one serves, or null. */
    public UUID getOwner() {
        return ownerId;
    }

    public void setOwner(UUID ownerId) {
        this.ownerId = ownerId;
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        return CAPABILITY.orEmpty(cap, holder);
    }

    @Override
    public CompoundTag serializeNBT() {
        CompoundTag tag = new CompoundTag();
        tag.m_128347_("EP", getEP());
        tag.m_128347_("spiritualHealth", getSpiritualHealth());
        tag.m_128379_("majin", majin);
        tag.m_128379_("skipEPDrop", skipEPDrop);
        if (ownerId != null) tag.m_128362_("owner", ownerId);
        return tag;
    }

    @Override
    public void deserializeNBT(CompoundTag tag) {
        ep = tag.m_128459_("EP");
        spiritualHealth = tag.m_128459_("spiritualHealth");
        majin = tag.m_128471_("majin");
        skipEPDrop = tag.m_128471_("skipEPDrop");
        ownerId = tag.m_128403_("owner") ? tag.m_128342_("owner") : null;
    }
}

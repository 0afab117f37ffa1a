// Stand-in for Tensura's capability sync packets: not the real library, only what the mod calls.
package com.github.manasmods.tensura.network.play2client;

import com.github.manasmods.tensura.capability.ep.TensuraEPCapability;
import com.github.manasmods.tensura.capability.race.TensuraPlayerCapability;
import com.github.manasmods.tensura.capability.skill.TensuraSkillCapability;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.network.NetworkEvent;

/** Copies one capability's server data (kind: player, ep, skill) onto the client's player. */
public class SyncCapabilityPacket {
    private final String kind;
    private final CompoundTag data;

    public SyncCapabilityPacket(String kind, CompoundTag data) {
        this.kind = kind;
        this.data = data;
    }

    public SyncCapabilityPacket(FriendlyByteBuf buf) {
        this(buf.m_130277_(), buf.m_130260_());
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130070_(kind);
        buf.m_130079_(data);
    }

    public void handle(Supplier<NetworkEvent.Context> context) {
        context.get().enqueueWork(() -> {
            Player player = Minecraft.m_91087_().f_91074_;
            if (player == null) return;
            switch (kind) {
                case "player" -> TensuraPlayerCapability.getFrom(player).ifPresent(cap -> {
                    if (cap instanceof TensuraPlayerCapability c) c.deserializeNBT(data);
                });
                case "ep" -> TensuraEPCapability.getFrom(player).ifPresent(cap -> cap.deserializeNBT(data));
                case "skill" -> TensuraSkillCapability.getFrom(player).ifPresent(cap -> cap.deserializeNBT(data));
                default -> { }
            }
        });
        context.get().setPacketHandled(true);
    }
}

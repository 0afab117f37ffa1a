// Stand-in for Tensura's FX packet: not the real library, only what the mod calls.
package com.github.manasmods.tensura.network.play2client;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.network.NetworkEvent;

/** Asks clients to show an effect (fx id) on an entity at an offset; the stand-in prints one line. */
public class RequestFxSpawningPacket {
    private final ResourceLocation fx;
    private final int entityId;
    private final double x;
    private final double y;
    private final double z;
    private final boolean follow;

    public RequestFxSpawningPacket(ResourceLocation fx, int entityId, double x, double y, double z, boolean follow) {
        this.fx = fx;
        this.entityId = entityId;
        this.x = x;
        this.y = y;
        this.z = z;
        this.follow = follow;
    }

    public RequestFxSpawningPacket(FriendlyByteBuf buf) {
        this(buf.m_130281_(), buf.readInt(), buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.readBoolean());
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130085_(fx);
        buf.writeInt(entityId);
        buf.writeDouble(x);
        buf.writeDouble(y);
        buf.writeDouble(z);
        buf.writeBoolean(follow);
    }

    public void handle(Supplier<NetworkEvent.Context> context) {
        context.get().enqueueWork(() -> MinecraftServer.out("[fx] " + fx + " on entity " + entityId
                + " offset " + x + " " + y + " " + z + (follow ? " following" : "")));
        context.get().setPacketHandled(true);
    }
}

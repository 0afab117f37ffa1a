// Stand-in for the client's own player: not the real library, only what the mod calls.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

/**
 * The client-side copy of a server player: same profile and UUID, its own client level and its
 * own capabilities (attached when it is made, like any entity's).
 */
public class LocalPlayer extends Player {
    public LocalPlayer(ClientLevel level, ServerPlayer serverPlayer) {
        super(level, serverPlayer.m_36316_());
        setUUID(serverPlayer.m_20148_());
    }
}

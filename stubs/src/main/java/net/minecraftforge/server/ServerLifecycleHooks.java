// Stand-in for Forge's server lifecycle hooks: not the real library, only what the mod calls.
package net.minecraftforge.server;

import net.minecraft.server.MinecraftServer;

/** The running server (set when ServerStartingEvent is made), for PacketDistributor.ALL. */
public class ServerLifecycleHooks {

    private static MinecraftServer currentServer;

    private ServerLifecycleHooks() {
    }

    public static MinecraftServer getCurrentServer() {
        return currentServer;
    }

    public static void setCurrentServer(MinecraftServer server) {
        currentServer = server;
    }
}

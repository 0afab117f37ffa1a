// Stand-in for Forge's server starting event: not the real library, only what the mod calls.
package net.minecraftforge.event.server;

import net.minecraft.server.MinecraftServer;

/** Posted once the server exists, before players join. */
public class ServerStartingEvent extends net.minecraftforge.eventbus.api.Event {

    private final MinecraftServer server;

    public ServerStartingEvent(MinecraftServer server) {
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }
}

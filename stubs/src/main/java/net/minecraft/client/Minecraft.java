// Stand-in for the Minecraft client: not the real library, only what the mod calls.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * One client per joined player, all in this process. Each has its own LocalPlayer (f_91074_, a
 * client copy of the server player on its own client level) and its current screen (f_91080_).
 * m_91087_() is the client currently running code: runOnClient makes a player's client current
 * for a piece of work (clientbound packets run that way). With no current client, m_91087_()
 * gives a client without a player, on which screens never open.
 */
public class Minecraft {
    public static final int SCREEN_WIDTH = 427;
    public static final int SCREEN_HEIGHT = 240;

    private static final Map<UUID, Minecraft> CLIENTS = new LinkedHashMap<>();
    private static final Minecraft NOBODY = new Minecraft(null);
    private static Minecraft current;

    /** player */
    public LocalPlayer f_91074_;
    /** screen */
    public Screen f_91080_;
    /** font */
    public final Font f_91062_ = new Font();
    private ServerPlayer serverPlayer;

    private Minecraft(ServerPlayer serverPlayer) {
        connect(serverPlayer);
    }

    private void connect(ServerPlayer serverPlayer) {
        this.serverPlayer = serverPlayer;
        this.f_91074_ = serverPlayer == null ? null : new LocalPlayer(new ClientLevel(), serverPlayer);
    }

    /** getInstance: the client currently running code. */
    public static Minecraft m_91087_() {
        return current != null ? current : NOBODY;
    }

    /**
     * The client of this player, made on first use. A new ServerPlayer object with a known UUID
     * (after a respawn) gets a fresh LocalPlayer, as a real client does when its player respawns.
     */
    public static Minecraft forPlayer(ServerPlayer player) {
        Minecraft client = CLIENTS.get(player.m_20148_());
        if (client == null) {
            client = new Minecraft(player);
            CLIENTS.put(player.m_20148_(), client);
        } else if (client.serverPlayer != player) {
            client.connect(player);
        }
        return client;
    }

    /** Makes this player's client the current one (null: none). */
    public static void select(ServerPlayer player) {
        current = player == null ? null : forPlayer(player);
    }

    /** Runs the work with this player's client current, then restores the previous one. */
    public static void runOnClient(ServerPlayer player, Runnable work) {
        Minecraft previous = current;
        current = forPlayer(player);
        try {
            work.run();
        } finally {
            current = previous;
        }
    }

    /** Drops the player's client (the player left); its screen is removed without a message. */
    public static void forget(ServerPlayer player) {
        Minecraft client = CLIENTS.remove(player.m_20148_());
        if (client != null) {
            if (client.f_91080_ != null) {
                client.f_91080_.m_7861_();
                client.f_91080_ = null;
            }
            if (current == client) {
                current = null;
            }
        }
    }

    /** Every client, in joining order. */
    public static List<Minecraft> all() {
        return new ArrayList<>(CLIENTS.values());
    }

    /** A client tick for every client: its player ticks, then its screen. */
    public static void tickAll() {
        for (Minecraft client : all()) {
            runOnClient(client.serverPlayer, client::tick);
        }
    }

    /** The server player this client belongs to (null for the client without a player). */
    public ServerPlayer getServerPlayer() {
        return serverPlayer;
    }

    /** One client tick: the local player ticks, then the open screen. */
    public void tick() {
        if (f_91074_ != null) {
            f_91074_.m_8119_();
        }
        if (f_91080_ != null) {
            f_91080_.m_86600_();
        }
    }

    /**
     * setScreen: the old screen is removed; a new one is built at 427x240 (the default 854x480 window at GUI scale 2) and a line
     * `[<name> screen] opened <title>` is printed; closing prints `[<name> screen] closed`.
     */
    public void m_91152_(Screen screen) {
        Screen old = f_91080_;
        if (old != null) {
            old.m_7861_();
        }
        f_91080_ = screen;
        if (screen != null) {
            screen.m_6575_(this, SCREEN_WIDTH, SCREEN_HEIGHT);
            MinecraftServer.out("[" + name() + " screen] opened " + screen.getTitle().getString());
        } else if (old != null) {
            MinecraftServer.out("[" + name() + " screen] closed");
        }
    }

    private String name() {
        return serverPlayer == null ? "nobody" : serverPlayer.m_6302_();
    }
}

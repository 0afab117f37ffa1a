// Stand-in for Forge's tick events: not the real library, only what the mod calls.
package net.minecraftforge.event;

import net.minecraft.world.entity.player.Player;

/** Posted at the START and the END of a tick. */
public class TickEvent extends net.minecraftforge.eventbus.api.Event {

    public enum Phase { START, END }

    public final Phase phase;

    public TickEvent(Phase phase) {
        this.phase = phase;
    }

    public static class PlayerTickEvent extends TickEvent {
        public final Player player;

        public PlayerTickEvent(Phase phase, Player player) {
            super(phase);
            this.player = player;
        }
    }

    public static class ServerTickEvent extends TickEvent {
        public ServerTickEvent(Phase phase) {
            super(phase);
        }
    }
}

// Stand-in for the client's copy of a level: not the real library, only what the mod calls.
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.Level;

/** The level a client's own player lives in: a Level whose isClientSide (f_46443_) is true. */
public class ClientLevel extends Level {
    public ClientLevel() {
        super(true);
    }
}

// Stand-in for Minecraft's mob: not the real library, only what the mod calls.
package net.minecraft.world.entity;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;

/** A named non-player living entity (the launcher's `spawn`); it leaves the level when it dies. */
public class Mob extends LivingEntity {
    private final String name;

    public Mob(Level level, String name) {
        super(level);
        this.name = name;
    }

    @Override
    public Component m_7755_() {
        return Component.m_237113_(name);
    }
}

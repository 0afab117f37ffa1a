// Stand-in for Minecraft's sound sources: not the real library, only what the mod calls.
package net.minecraft.sounds;

import java.util.Locale;

public enum SoundSource {
    MASTER, MUSIC, RECORDS, WEATHER, BLOCKS, HOSTILE, NEUTRAL, PLAYERS, AMBIENT, VOICE;

    /** getName: lower-case name. */
    public String m_12676_() {
        return name().toLowerCase(Locale.ROOT);
    }
}

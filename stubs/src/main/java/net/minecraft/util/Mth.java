// Stand-in for Minecraft's math helpers: not the real library, only what the mod calls.
package net.minecraft.util;

public class Mth {
    /** clamp(double). */
    public static double m_14008_(double value, double min, double max) {
        return value < min ? min : Math.min(value, max);
    }
}

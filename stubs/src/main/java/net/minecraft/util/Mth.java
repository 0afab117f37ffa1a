// Stand-in for Minecraft's math helpers: not the real library, only what the mod calls.
package net.minecraft.util;

public class Mth {
    /** clamp(double). */
    public static double m_14008_(double value, double min, double max) {
        return value < min ? min : Math.min(value, max);
    }

    /** clamp(float). */
    public static float m_14036_(float value, float min, float max) {
        return value < min ? min : Math.min(value, max);
    }

    /** clamp(int). */
    public static int m_14045_(int value, int min, int max) {
        return value < min ? min : Math.min(value, max);
    }

    /** floor(double) to int. */
    public static int m_14107_(double value) {
        return (int) Math.floor(value);
    }

    /** sqrt(float). */
    public static float m_14116_(float value) {
        return (float) Math.sqrt(value);
    }
}

// Stand-in for Minecraft's random source: not the real library, only what the mod calls.
package net.minecraft.util;

import java.util.Random;

/**
 * A source of random numbers with a seed (a level seeds its own from the system property
 * shadowfall.seed when it is set, so tests can force outcomes).
 */
public interface RandomSource {
    /** nextDouble in [0, 1). */
    double m_188500_();

    /** nextInt in [0, bound). */
    int m_188503_(int bound);

    /** nextFloat in [0, 1). */
    float m_188501_();

    static RandomSource create(long seed) {
        return new JavaRandomSource(seed);
    }

    /** The one implementation: java.util.Random. */
    final class JavaRandomSource implements RandomSource {
        private final Random random;

        JavaRandomSource(long seed) {
            this.random = new Random(seed);
        }

        @Override public double m_188500_() { return random.nextDouble(); }
        @Override public int m_188503_(int bound) { return random.nextInt(bound); }
        @Override public float m_188501_() { return random.nextFloat(); }
    }
}

// Stand-in for Minecraft's random source: not the real library, only what the mod calls.
package net.minecraft.util;

import java.util.Random;

/**
 * A source of random numbers. create() is seeded from the system property shadowfall.seed when it
 * is set (so tests can force outcomes), else randomly.
 */
public interface RandomSource {
    /** nextDouble in [0, 1). */
    double m_188500_();

    /** nextInt in [0, bound). */
    int m_188503_(int bound);

    /** nextInt. */
    int m_188502_();

    /** nextFloat in [0, 1). */
    float m_188501_();

    /** nextBoolean. */
    boolean m_188499_();

    /** nextLong. */
    long m_188505_();

    /** nextGaussian. */
    double m_188583_();

    /** setSeed. */
    void m_188584_(long seed);

    /** fork: a new source seeded from this one. */
    default RandomSource m_213769_() {
        return create(m_188505_());
    }

    static RandomSource create(long seed) {
        return new JavaRandomSource(seed);
    }

    static RandomSource create() {
        String seed = System.getProperty("shadowfall.seed");
        if (seed != null && !seed.isBlank()) {
            try {
                return create(Long.parseLong(seed.trim()));
            } catch (NumberFormatException e) {
                return create(seed.trim().hashCode());
            }
        }
        return create(new Random().nextLong());
    }

    /** create(seed). */
    static RandomSource m_216335_(long seed) {
        return create(seed);
    }

    /** create(). */
    static RandomSource m_216327_() {
        return create();
    }

    /** The one implementation: java.util.Random. */
    final class JavaRandomSource implements RandomSource {
        private final Random random;

        JavaRandomSource(long seed) {
            this.random = new Random(seed);
        }

        @Override public double m_188500_() { return random.nextDouble(); }
        @Override public int m_188503_(int bound) { return random.nextInt(bound); }
        @Override public int m_188502_() { return random.nextInt(); }
        @Override public float m_188501_() { return random.nextFloat(); }
        @Override public boolean m_188499_() { return random.nextBoolean(); }
        @Override public long m_188505_() { return random.nextLong(); }
        @Override public double m_188583_() { return random.nextGaussian(); }
        @Override public void m_188584_(long seed) { random.setSeed(seed); }
    }
}

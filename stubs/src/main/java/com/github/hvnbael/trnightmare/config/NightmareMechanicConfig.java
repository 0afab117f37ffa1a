// Stand-in for trnightmare's mechanic config: not the real library, only what the mod calls.
package com.github.hvnbael.trnightmare.config;

/**
 * The god-class limits. Defaults: GodSkillsOwned = 1 (god-class skills one player may hold),
 * GodOwnerAmount = 1 (players who may hold the same god-class skill).
 */
public class NightmareMechanicConfig {
    public static final NightmareMechanicConfig INSTANCE = new NightmareMechanicConfig();

    public final Value<Integer> GodSkillsOwned = new Value<>(1);
    public final Value<Integer> GodOwnerAmount = new Value<>(1);

    /** A config value (like Forge's ConfigValue): get() and set(). */
    public static final class Value<T> {
        private T value;

        Value(T defaultValue) {
            this.value = defaultValue;
        }

        public T get() {
            return value;
        }

        public void set(T value) {
            this.value = value;
        }
    }
}

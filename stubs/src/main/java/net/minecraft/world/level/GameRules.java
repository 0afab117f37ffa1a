// Stand-in for Minecraft's game rules: not the real library, only what the mod calls.
package net.minecraft.world.level;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

/**
 * Named int and boolean rules. Keys are registered once for all levels (registerInt/registerBoolean);
 * each GameRules holds its own values, starting at the keys' defaults.
 */
public class GameRules {
    /**
     * A static registry maps rule names to keys, each carrying a factory for its default value;
     * each GameRules instance keeps its own values per key, and the name-based set and get look a
     * key up in that registry, then parse or print its value.
     */
    private static final Map<String, Key<?>> KEYS = new LinkedHashMap<>();

    public static final Key<BooleanValue> KEEP_INVENTORY = registerBoolean("keepInventory", false);
    public static final Key<BooleanValue> DO_IMMEDIATE_RESPAWN = registerBoolean("doImmediateRespawn", false);
    public static final Key<IntegerValue> RANDOM_TICK_SPEED = registerInt("randomTickSpeed", 3);
    public static final Key<IntegerValue> SPAWN_RADIUS = registerInt("spawnRadius", 10);
    public static final Key<IntegerValue> MAX_ENTITY_CRAMMING = registerInt("maxEntityCramming", 24);

    private final Map<Key<?>, Value> values = new LinkedHashMap<>();

    public static Key<IntegerValue> registerInt(String name, int defaultValue) {
        return register(new Key<>(name, k -> new IntegerValue(defaultValue)));
    }

    public static Key<BooleanValue> registerBoolean(String name, boolean defaultValue) {
        return register(new Key<>(name, k -> new BooleanValue(defaultValue)));
    }

    private static synchronized <T extends Value> Key<T> register(Key<T> key) {
        if (KEYS.containsKey(key.getId())) throw new IllegalStateException("Duplicate game rule registration for " + key.getId());
        KEYS.put(key.getId(), key);
        return key;
    }

    @SuppressWarnings("unchecked")
    public <T extends Value> T getRule(Key<T> key) {
        Value value = values.get(key);
        // In this stub a value is made on its first lookup, whereas Minecraft builds every
        // registered rule's value when GameRules is constructed.
        if (value == null) {
            value = key.factory.apply(key);
            values.put(key, value);
        }
        return (T) value;
    }

    /** getInt */
    public int m_46215_(Key<IntegerValue> key) {
        return getRule(key).get();
    }

    /** Sets a rule by name from text (the console's way); false when the name or the value is bad. */
    public boolean set(String name, String value) {
        Key<?> key = KEYS.get(name);
        return key != null && getRule(key).setFromString(value);
    }

    /** A rule's current value as text, or null for an unknown name. */
    public String get(String name) {
        Key<?> key = KEYS.get(name);
        return key == null ? null : getRule(key).toString();
    }

    public static final class Key<T extends Value> {
        private final String id;
        private final Function<Key<T>, T> factory;

        Key(String id, Function<Key<T>, T> factory) {
            this.id = id;
            this.factory = factory;
        }

        public String getId() {
            return id;
        }

        @Override
        public String toString() {
            return id;
        }
    }

    public abstract static class Value {
        /** Parses and stores the text; false when it does not parse. */
        protected abstract boolean setFromString(String text);
    }

    public static class IntegerValue extends Value {
        private int value;

        public IntegerValue(int value) {
            this.value = value;
        }

        public int get() {
            return value;
        }

        public void set(int value) {
            this.value = value;
        }

        @Override
        protected boolean setFromString(String text) {
            try {
                value = Integer.parseInt(text.trim());
                return true;
            } catch (NumberFormatException e) {
                return false;
            }
        }

        @Override
        public String toString() {
            return Integer.toString(value);
        }
    }

    public static class BooleanValue extends Value {
        private boolean value;

        public BooleanValue(boolean value) {
            this.value = value;
        }

        public boolean get() {
            return value;
        }

        public void set(boolean value) {
            this.value = value;
        }

        @Override
        protected boolean setFromString(String text) {
            String t = text.trim();
            if (!t.equalsIgnoreCase("true") && !t.equalsIgnoreCase("false")) return false;
            value = Boolean.parseBoolean(t);
            return true;
        }

        @Override
        public String toString() {
            return Boolean.toString(value);
        }
    }
}

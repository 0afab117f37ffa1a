// Stand-in for a Mixin global property store (LaunchWrapper's/ModLauncher's blackboard): not the real library, only what the mod calls.
package host;

import java.util.HashMap;
import java.util.Map;

import org.spongepowered.asm.service.IGlobalPropertyService;
import org.spongepowered.asm.service.IPropertyKey;

/** Mixin's global properties, kept in one map for the JVM (found through META-INF/services). */
public class GlobalProperties implements IGlobalPropertyService {
    private static final Map<String, Object> VALUES = new HashMap<>();

    record Key(String name) implements IPropertyKey { }

    @Override public IPropertyKey resolveKey(String name) { return new Key(name); }

    @Override
    @SuppressWarnings("unchecked")
    public synchronized <T> T getProperty(IPropertyKey key) {
        return (T) VALUES.get(((Key) key).name());
    }

    @Override
    public synchronized void setProperty(IPropertyKey key, Object value) {
        VALUES.put(((Key) key).name(), value);
    }

    @Override
    @SuppressWarnings("unchecked")
    public synchronized <T> T getProperty(IPropertyKey key, T defaultValue) {
        Object value = VALUES.get(((Key) key).name());
        return value != null ? (T) value : defaultValue;
    }

    @Override
    public synchronized String getPropertyString(IPropertyKey key, String defaultValue) {
        Object value = VALUES.get(((Key) key).name());
        return value != null ? value.toString() : defaultValue;
    }
}

// Stand-in for Forge's registry implementation: not the real library, only what the mod calls.
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

/** A named registry of values by id, in registration order. One per registry key. */
public class ForgeRegistry<V> implements IForgeRegistry<V> {

    private static final Map<ResourceLocation, ForgeRegistry<?>> REGISTRIES = new LinkedHashMap<>();

    private final ResourceLocation name;
    private final Map<ResourceLocation, V> byKey = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> byValue = new IdentityHashMap<>();

    private ForgeRegistry(ResourceLocation name) {
        this.name = name;
    }

    /** The registry of this key, made on first use. */
    @SuppressWarnings("unchecked")
    public static synchronized <V> ForgeRegistry<V> get(ResourceLocation key) {
        return (ForgeRegistry<V>) REGISTRIES.computeIfAbsent(key, ForgeRegistry::new);
    }

    /** Every registry made so far, in creation order (the host posts a RegisterEvent for each). */
    public static synchronized Collection<ForgeRegistry<?>> all() {
        return Collections.unmodifiableCollection(new java.util.ArrayList<>(REGISTRIES.values()));
    }

    @Override
    public ResourceLocation getRegistryName() {
        return name;
    }

    @Override
    public synchronized void register(ResourceLocation key, V value) {
        V old = byKey.get(key);
        if (old == value) {
            return;
        }
        if (old != null) {
            throw new IllegalStateException("Registry " + name + " already holds " + key);
        }
        if (byValue.containsKey(value)) {
            throw new IllegalStateException("Registry " + name + " already holds " + value + " as " + byValue.get(value));
        }
        byKey.put(key, value);
        byValue.put(value, key);
    }

    @Override
    public boolean containsKey(ResourceLocation key) {
        return byKey.containsKey(key);
    }

    @Override
    public V getValue(ResourceLocation key) {
        return key == null ? null : byKey.get(key);
    }

    @Override
    public ResourceLocation getKey(V value) {
        return byValue.get(value);
    }

    @Override
    public Set<ResourceLocation> getKeys() {
        return Collections.unmodifiableSet(byKey.keySet());
    }

    @Override
    public Collection<V> getValues() {
        return Collections.unmodifiableCollection(byKey.values());
    }

    @Override
    public Iterator<V> iterator() {
        return getValues().iterator();
    }

    @Override
    public String toString() {
        return "Registry[" + name + "]";
    }
}

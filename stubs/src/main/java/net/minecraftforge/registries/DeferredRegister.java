// Stand-in for Forge's deferred register: not the real library, only what the mod calls.
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;

/**
 * Collects named suppliers; when RegisterEvent for its registry is posted on the bus it was given, makes
 * each value, registers it as modid:name and fills its RegistryObject.
 */
public class DeferredRegister<T> {

    private final ResourceLocation registryKey;
    private final String modid;
    private final Map<RegistryObject<T>, Supplier<? extends T>> entries = new LinkedHashMap<>();
    private boolean registered;

    private DeferredRegister(ResourceLocation registryKey, String modid) {
        this.registryKey = registryKey;
        this.modid = modid;
        ForgeRegistry.get(registryKey);
    }

    public static <T> DeferredRegister<T> create(ResourceLocation registryKey, String modid) {
        return new DeferredRegister<>(registryKey, modid);
    }

    public static <T> DeferredRegister<T> create(IForgeRegistry<T> registry, String modid) {
        return new DeferredRegister<>(registry.getRegistryName(), modid);
    }

    @SuppressWarnings("unchecked")
    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> supplier) {
        if (registered) {
            throw new IllegalStateException("Cannot add " + name + " to " + modid + "'s register of " + registryKey
                    + " after its RegisterEvent");
        }
        ResourceLocation id = new ResourceLocation(modid, name);
        for (RegistryObject<T> existing : entries.keySet()) {
            if (existing.getId().equals(id)) {
                throw new IllegalArgumentException("Duplicate registration " + id);
            }
        }
        RegistryObject<I> object = new RegistryObject<>(id);
        entries.put((RegistryObject<T>) object, supplier);
        return object;
    }

    /** Listens on the mod bus for the RegisterEvent of this register's registry. */
    public void register(IEventBus bus) {
        bus.addListener(EventPriority.NORMAL, false, RegisterEvent.class, this::onRegister);
    }

    private void onRegister(RegisterEvent event) {
        if (!event.getRegistryKey().equals(registryKey)) {
            return;
        }
        registered = true;
        @SuppressWarnings("unchecked")
        ForgeRegistry<T> registry = (ForgeRegistry<T>) event.getForgeRegistry();
        for (Map.Entry<RegistryObject<T>, Supplier<? extends T>> entry : entries.entrySet()) {
            T value = entry.getValue().get();
            registry.register(entry.getKey().getId(), value);
            entry.getKey().set(value);
        }
    }
}

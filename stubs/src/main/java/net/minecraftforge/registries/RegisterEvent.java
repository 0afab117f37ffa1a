// Stand-in for Forge's registry event: not the real library, only what the mod calls.
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceLocation;

/** Posted on the mod bus once per registry; DeferredRegisters of that key fill it then. */
public class RegisterEvent extends net.minecraftforge.eventbus.api.Event {

    private final ForgeRegistry<?> registry;

    public RegisterEvent(ForgeRegistry<?> registry) {
        this.registry = registry;
    }

    public ResourceLocation getRegistryKey() {
        return registry.getRegistryName();
    }

    public ForgeRegistry<?> getForgeRegistry() {
        return registry;
    }
}

// Stand-in for Forge's capability manager: not the real library, only what the mod calls.
package net.minecraftforge.common.capabilities;

import java.util.HashMap;
import java.util.Map;

public class CapabilityManager {

    private static final Map<String, Capability<?>> CAPABILITIES = new HashMap<>();

    private CapabilityManager() {
    }

    /** The capability of the token's type: the same type name always gives the same Capability. */
    public static <T> Capability<T> get(CapabilityToken<T> token) {
        return byName(token.getType());
    }

    @SuppressWarnings("unchecked")
    static synchronized <T> Capability<T> byName(String name) {
        return (Capability<T>) CAPABILITIES.computeIfAbsent(name, Capability::new);
    }
}

// Stand-in for Forge's capability registration event: not the real library, only what the mod calls.
package net.minecraftforge.common.capabilities;

/** Posted once on the mod bus; register(type) marks the capability of that interface as registered. */
public class RegisterCapabilitiesEvent extends net.minecraftforge.eventbus.api.Event {

    public <T> void register(Class<T> type) {
        CapabilityManager.byName(type.getName());
        System.out.println("[host] capability registered: " + type.getName());
    }
}

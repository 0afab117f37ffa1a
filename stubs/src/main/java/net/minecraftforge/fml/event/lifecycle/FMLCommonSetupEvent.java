// Stand-in for Forge's common setup event: not the real library, only what the mod calls.
package net.minecraftforge.fml.event.lifecycle;

/** Posted once on the mod bus after registries and capabilities are set up. */
public class FMLCommonSetupEvent extends net.minecraftforge.eventbus.api.Event {
    public FMLCommonSetupEvent() {
    }
}

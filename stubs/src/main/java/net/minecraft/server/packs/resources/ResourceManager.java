// Stand-in for Minecraft's resource manager: not the real library, only what the mod calls.
package net.minecraft.server.packs.resources;

/** The stand-in has no resource packs; reload listeners get the empty manager. */
public interface ResourceManager {
    enum Empty implements ResourceManager {
        INSTANCE
    }
}

// Stand-in for Minecraft's reload listener: not the real library, only what the mod calls.
package net.minecraft.server.packs.resources;

/** Something the host's `reload` re-runs. */
public interface PreparableReloadListener {
    /** Prepares and applies in one go, on the calling thread. */
    void reloadNow();
}

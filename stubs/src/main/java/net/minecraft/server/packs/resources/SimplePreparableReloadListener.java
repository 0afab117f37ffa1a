// Stand-in for Minecraft's reload listener: not the real library, only what the mod calls.
package net.minecraft.server.packs.resources;

import net.minecraft.util.profiling.InactiveProfiler;
import net.minecraft.util.profiling.ProfilerFiller;

/** A reload in two steps: prepare (m_5944_) makes the data, apply (m_5787_) uses it. */
public abstract class SimplePreparableReloadListener<T> implements PreparableReloadListener {

    protected abstract T m_5944_(ResourceManager resourceManager, ProfilerFiller profiler);

    protected abstract void m_5787_(T prepared, ResourceManager resourceManager, ProfilerFiller profiler);

    @Override
    public void reloadNow() {
        ResourceManager resources = ResourceManager.Empty.INSTANCE;
        ProfilerFiller profiler = InactiveProfiler.INSTANCE;
        T prepared = m_5944_(resources, profiler);
        m_5787_(prepared, resources, profiler);
    }
}

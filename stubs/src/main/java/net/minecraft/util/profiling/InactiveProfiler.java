// Stand-in for Minecraft's inactive profiler: not the real library, only what the mod calls.
package net.minecraft.util.profiling;

/** The profiler handed to reload listeners: it records nothing. */
public enum InactiveProfiler implements ProfilerFiller {
    INSTANCE
}

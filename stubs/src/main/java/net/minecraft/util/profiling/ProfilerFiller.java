// Stand-in for Minecraft's profiler: not the real library, only what the mod calls.
package net.minecraft.util.profiling;

public interface ProfilerFiller {
}

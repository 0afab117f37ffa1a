// Stand-in for Forge's non-null function: not the real library, only what the mod calls.
package net.minecraftforge.common.util;

@FunctionalInterface
public interface NonNullFunction<T, R> {
    R apply(T value);
}

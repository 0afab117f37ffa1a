// Stand-in for Minecraft's direction: not the real library, only what the mod calls.
package net.minecraft.core;

/** The six block faces. */
public enum Direction {
    DOWN, UP, NORTH, SOUTH, WEST, EAST
}

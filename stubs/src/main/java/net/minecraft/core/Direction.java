// Stand-in for Minecraft's direction: not the real library, only what the mod calls.
package net.minecraft.core;

import java.util.Locale;

/** The six block faces with their unit steps. */
public enum Direction {
    DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);

    private final int x;
    private final int y;
    private final int z;

    Direction(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** getStepX. */
    public int m_122429_() { return x; }
    /** getStepY. */
    public int m_122430_() { return y; }
    /** getStepZ. */
    public int m_122431_() { return z; }

    /** getOpposite. */
    public Direction m_122424_() {
        return switch (this) {
            case DOWN -> UP;
            case UP -> DOWN;
            case NORTH -> SOUTH;
            case SOUTH -> NORTH;
            case WEST -> EAST;
            case EAST -> WEST;
        };
    }

    /** getName. */
    public String m_122433_() {
        return name().toLowerCase(Locale.ROOT);
    }
}

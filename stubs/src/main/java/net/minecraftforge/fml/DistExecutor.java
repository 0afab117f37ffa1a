// Stand-in for Forge's side executor: not the real library, only what the mod calls.
package net.minecraftforge.fml;

import java.util.function.Supplier;

import net.minecraftforge.api.distmarker.Dist;

public class DistExecutor {

    private DistExecutor() {
    }

    @FunctionalInterface
    public interface SafeRunnable extends Runnable {
    }

    /** The stand-in is the client and the dedicated server at once, so it runs for either side. */
    public static void safeRunWhenOn(Dist dist, Supplier<SafeRunnable> toRun) {
        if (dist == Dist.CLIENT || dist == Dist.DEDICATED_SERVER) {
            toRun.get().run();
        }
    }
}

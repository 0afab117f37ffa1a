package org.fenvadex.shadowfall.util;

/**
 * Reentrant thread-local bypass flag; {@link #isBypassing()} is true while
 * at least one {@link #push()} has not been matched by a {@link #pop()}.
 */
public final class UltimateBypassContext {

  private UltimateBypassContext() {
  }

  private static final ThreadLocal<Integer> BYPASS_DEPTH = ThreadLocal.withInitial(() -> 0);

  public static void runWithBypass(Runnable runnable) {
    push();
    try {
      runnable.run();
    } finally {
      pop();
    }
  }

  public static void push() {
    BYPASS_DEPTH.set(BYPASS_DEPTH.get() + 1);
  }

  public static void pop() {
    int value = BYPASS_DEPTH.get();
    // Depth 1, or an unmatched pop at 0, removes the entry, so depth never goes negative.
    if (value <= 1) {
      BYPASS_DEPTH.remove();
    } else {
      BYPASS_DEPTH.set(value - 1);
    }
  }

  public static boolean isBypassing() {
    return BYPASS_DEPTH.get() > 0;
  }
}

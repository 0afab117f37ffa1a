package org.fenvadex.shadowfall.util;

/**
 * Thread-local state for a credit cost multiplier.
 *
 * <p>{@link #runWithMultiplier} runs an action with a multiplier applied.
 * {@link #probeMultiplier} runs an action as a probe with a multiplier applied
 * and returns the deduction recorded through {@link #recordDeduction} during
 * that run.
 */
public final class AnalysisCreateCostContext {

  private AnalysisCreateCostContext() {
  }

  private static final ThreadLocal<Double> MULTIPLIER = ThreadLocal.withInitial(() -> 1.0d);
  private static final ThreadLocal<Boolean> PROBE = ThreadLocal.withInitial(() -> false);
  // null = nothing deducted since clear.
  private static final ThreadLocal<Double> LAST_DEDUCTION = new ThreadLocal<>();

  /** 1.0 unless a multiplier is applied on this thread. */
  public static double currentMultiplier() {
    return MULTIPLIER.get();
  }

  /** True only while {@link #probeMultiplier} runs its action. */
  public static boolean isProbe() {
    return PROBE.get();
  }

  /** Records a deduction; the last write wins. */
  public static void recordDeduction(double amount) {
    LAST_DEDUCTION.set(amount);
  }

  /** Reads and clears the last recorded deduction (0 if none). */
  public static double consumeLastDeduction() {
    Double v = LAST_DEDUCTION.get();
    // Removing the entry, rather than storing 0, keeps a recorded zero distinct from nothing
    // recorded.
    LAST_DEDUCTION.remove();
    return v == null ? 0.0d : v;
  }

  /** Runs {@code action} with the multiplier applied (not a probe). */
  public static void runWithMultiplier(double multiplier, Runnable action) {
    // Saving the previous value lets nested calls restore the outer multiplier, e.g. 2.0 inside
    // 1.5 returns to 1.5.
    double prev = MULTIPLIER.get();
    MULTIPLIER.set(multiplier);
    try {
      action.run();
    } finally {
      MULTIPLIER.set(prev);
    }
  }

  /**
   * Runs {@code action} as a probe with the multiplier applied, then returns
   * the deduction recorded during the run (0 if nothing was recorded).
   */
  public static double probeMultiplier(double multiplier, Runnable action) {
    double prevMul = MULTIPLIER.get();
    boolean prevProbe = PROBE.get();
    MULTIPLIER.set(multiplier);
    PROBE.set(true);
    // Drops any deduction recorded before the probe, so only one made during the action is
    // returned.
    LAST_DEDUCTION.remove();
    try {
      action.run();
    } finally {
      PROBE.set(prevProbe);
      MULTIPLIER.set(prevMul);
    }
    // Reading here also clears the value, so a later probe or consume starts empty.
    return consumeLastDeduction();
  }
}

// Stand-in for Forge's event: not the real library, only what the mod calls.
package net.minecraftforge.eventbus.api;

/** Base of every event: a cancel flag and a result, both set by listeners. */
public class Event {
    public enum Result { DENY, DEFAULT, ALLOW }

    private boolean canceled;
    private Result result = Result.DEFAULT;

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean cancel) {
        this.canceled = cancel;
    }

    public Result getResult() {
        return result;
    }

    public void setResult(Result value) {
        this.result = value;
    }
}

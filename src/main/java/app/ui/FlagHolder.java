package app.ui;

/** Mutable boolean wrapper. */
public final class FlagHolder {
    /**
     * Starts false; callers share one instance to pass the flag between classes.
     */
    public boolean flag;
}

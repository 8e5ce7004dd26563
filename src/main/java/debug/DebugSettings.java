/*
 * Two process-wide flags set through setters. Because the fields are volatile, each write is
 * visible to every thread that reads them afterwards.
 */
package debug;

/**
 * Process-wide debug switches, set once when the application starts.
 */
public class DebugSettings {
    private static volatile boolean debug;
    private static volatile boolean enabled;

    public static void setDebug(boolean value) {
        debug = value;
    }

    public static void setEnabled(boolean value) {
        enabled = value;
    }
}

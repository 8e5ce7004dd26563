/*
 * Holds the off and on flag values as ints zero and one.
 */
package app.constants;

/**
 * 开关标识
 */
public class ToggleConstants {
    public static final int flagOff = 0;
    public static final int flagOn = 1;
}

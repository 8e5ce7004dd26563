/*
 * Holds three consecutive int constants, one through three, for a selection.
 */
package app.constants;

public class ModeConstants {
    public static final int typeFirst = 1;// 3种选择状态之一
    public static final int typeSecond = 2;// 3种选择状态之一
    public static final int typeThird = 3;// 3种选择状态之一
}

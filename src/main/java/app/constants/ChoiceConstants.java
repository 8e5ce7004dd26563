/*
 * Holds two public static final int values, one and two, for a choice.
 */
package app.constants;

public class ChoiceConstants {
    public static final int choiceOne = 1;// 供货商2选一
    public static final int choiceTwo = 2;// 供货商2选一
}

/*
 * Compares two strings where either may be null: two nulls are equal, one null is not, and
 * otherwise String.equals decides.
 */
package com.cytalia.util;

public class NullSafeStringUtils {
    public static boolean equalsNullSafe(String string1, String string2) {
        boolean isEquals = true;
        if (string1 == null && string2 == null) {
            isEquals = true;
        } else if (string1 == null && string2 != null) {
            isEquals = false;
        } else {

            isEquals = string1.equals(string2);
        }
        return isEquals;
    }
}

/*
 * Answers the package-copy check with a constant: verify returns false for every activity it is
 * given.
 */
package app.nav;

import android.app.Activity;

/**
 * The check a copy of the app under another package name must pass. No such copy is the
 * maker's build, so it never passes.
 */
public class PackageChecker {

    public static boolean verify(Activity activity) {
        return false;
    }
}

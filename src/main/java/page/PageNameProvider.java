/*
 * Contract for screens that report a name for page statistics; BaseFragment returns null by
 * default.
 */
package page;

/**
 * A screen that has a name for page statistics.
 */
public interface PageNameProvider {
    String getPageName();
}

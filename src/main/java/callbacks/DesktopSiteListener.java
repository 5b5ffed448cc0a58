/*
 * One no-argument callback invoked when a desktop version of a site is requested.
 */
package callbacks;

public interface DesktopSiteListener {
    void onDesktopSiteRequested();
}

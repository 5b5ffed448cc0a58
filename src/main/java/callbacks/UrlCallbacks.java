/*
 * Start and stop notifications plus one that passes the new URL string.
 */
package callbacks;

public interface UrlCallbacks {
    void onStart();
    void onStop();
    void onUrlChanged(String newUrl);
}

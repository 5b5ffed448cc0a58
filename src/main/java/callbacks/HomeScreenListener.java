/*
 * Single no-argument method asking the implementer to load the home screen.
 */
package callbacks;

public interface HomeScreenListener {
    void loadHomeScreen();
}

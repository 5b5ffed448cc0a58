/*
 * Declares the same single loadHomeScreen method as HomeScreenListener, under a separate type.
 */
package callbacks;

public interface HomeScreenNavigator {
  void loadHomeScreen();
}

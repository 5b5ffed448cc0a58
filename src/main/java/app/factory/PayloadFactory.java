package app.factory;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

/**
 * Has no injected dependencies, so get and newInstance both build the Payload from the key and
 * value alone.
 */
@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class PayloadFactory {

  /**
   * Creates a new PayloadFactory.
   */
  public static PayloadFactory create() {
    return new PayloadFactory();
  }

  /**
   * Creates a new Payload from the given key and value.
   */
  public static Payload newInstance(String key, Object value) {
    return new Payload(key, value);
  }

  /**
   * Creates a new Payload instance
   *
   * @param key the key
   * @param value the value
   * @return A new Payload instance with the provided parameters
   */
  public Payload get(final String key, final Object value) {
      return new Payload(key, value);
  }

}

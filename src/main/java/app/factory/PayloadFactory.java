package app.factory;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

/**
 * Has no injected dependencies, so get and newInstance both build the SetValueRequest from the key and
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
   * Creates a new SetValueRequest from the given key and value.
   */
  public static SetValueRequest newInstance(String key, Object value) {
    return new SetValueRequest(key, value);
  }

  /**
   * Creates a new SetValueRequest instance
   *
   * @param key the key
   * @param value the value
   * @return A new SetValueRequest instance with the provided parameters
   */
  public SetValueRequest get(final String key, final Object value) {
      return new SetValueRequest(key, value);
  }

}

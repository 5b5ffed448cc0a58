/*
 * Builds ReadRequest objects from a key and an XTSApplication: newInstance takes both directly,
 * while get takes only the key and fetches the application from the stored Provider.
 */
package app.factory;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import app.core.XTSApplication;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class ValueFactory {

  public final Provider<XTSApplication> valueProvider;

  public ValueFactory(Provider<XTSApplication> valueProvider) {
      this.valueProvider = valueProvider;
  }

  public static ReadRequest newInstance(String key, XTSApplication application) {
      return new ReadRequest(key, application);
  }

  public static ValueFactory create(Provider<XTSApplication> valueProvider) {
      return new ValueFactory(valueProvider);
  }

  /**
   * The key is passed through unchanged, and each call builds a new ReadRequest.
   */
  public ReadRequest get(final String key) {
      return new ReadRequest(key, this.valueProvider.get());
  }
}

/*
 * Builds SchemaRequest objects from an XTSApplication: newInstance takes one directly, while get
 * asks the stored Provider for one on every call.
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
public final class HandlerFactory {

  public final Provider<XTSApplication> valueProvider;

  public HandlerFactory(Provider<XTSApplication> valueProvider) {
      this.valueProvider = valueProvider;
  }

  public static SchemaRequest newInstance(XTSApplication application) {
      return new SchemaRequest(application);
  }

  public static HandlerFactory create(Provider<XTSApplication> valueProvider) {
      return new HandlerFactory(valueProvider);
  }

  /**
   * Each call fetches the application again and builds a new SchemaRequest instead of reusing an
   * earlier one.
   */
  public SchemaRequest get() {
      return new SchemaRequest(this.valueProvider.get());
  }
}

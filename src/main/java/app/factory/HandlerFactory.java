package app.factory;

import dagger.internal.e_2;
import dagger.internal.r_2;
import dagger.internal.s_2;

import javax.inject.Provider;

import app.core.XTSApplication;

@e_2
@r_2
@s_2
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
   * The provider is asked on every call; the application is the SchemaRequest's only argument.
   */
  public SchemaRequest get() {
      return new SchemaRequest(this.valueProvider.get());
  }
}

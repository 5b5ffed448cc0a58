/*
 * Supplies EventDispatcher objects through Dagger's Factory interface: get, newInstance and
 * provideEventDispatcher each build a new EventDispatcher, while create hands back one shared
 * factory object.
 */
package app.iam;

import dagger.internal.Factory;
import dagger.internal.ScopeMetadata;
import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class InstanceFactory implements Factory {

  @Override
  public Object get() {
    return newInstance();
  }

  public EventDispatcher provideEventDispatcher() {
    return new EventDispatcher();
  }

  public static InstanceFactory create() {
    return InstanceFactory.InstanceHolder.INSTANCE;
  }

  public static EventDispatcher newInstance() {
    return new EventDispatcher();
  }

  public static final class InstanceHolder {

    /**
     * Set when InstanceHolder is first loaded, so every call to create returns this same object.
     */
    public static final InstanceFactory INSTANCE = new InstanceFactory();
  }
}

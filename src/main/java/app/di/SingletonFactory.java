/*
 * get(), create() and newInstance() each build a new XtsActionInfo. This class caches nothing
 * itself, although its ScopeMetadata names the singleton scope; getInstance() returns one shared
 * factory.
 */
package app.di;

import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@dagger.internal.DaggerGenerated
@QualifierMetadata
@ScopeMetadata("javax.inject.Singleton")
public final class SingletonFactory implements Factory {
    public SingletonFactory() {
    }

    @Override
    public Object get() {
        return newInstance();
    }

    public static SingletonFactory getInstance() {
        return SingletonFactory.Holder.INSTANCE;
    }

    public XtsActionInfo create() {
        return new XtsActionInfo();
    }

    public static XtsActionInfo newInstance() {
        return new XtsActionInfo();
    }

    /**
     * Holder is initialized by the JVM on first access, so the shared factory is built lazily,
     * exactly once.
     */
    public static final class Holder {
        public static final SingletonFactory INSTANCE = new SingletonFactory();
    }
}

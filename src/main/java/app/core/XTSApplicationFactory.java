/*
 * Factory whose get and newInstance build a new XTSApplication on every call. create always
 * returns the one factory held by Holder, which the JVM initialises on first use of Holder, so
 * that shared factory is made lazily and only once.
 */
package app.core;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class XTSApplicationFactory implements Factory<XTSApplication> {

    @Override
    public XTSApplication get() {
        return newInstance();
    }

    public static XTSApplicationFactory create() {
        return XTSApplicationFactory.Holder.INSTANCE;
    }

    public static XTSApplication newInstance() {
        return new XTSApplication();
    }

    public static final class Holder {
        public static final XTSApplicationFactory INSTANCE = new XTSApplicationFactory();
    }
}

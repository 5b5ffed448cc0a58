/*
 * get(), create() and the static newInstance() each build a new SignatureHelper with nothing
 * cached, while getInstance() returns one shared factory kept in Holder.
 */
package app.di;

import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@dagger.internal.DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class InstanceFactory implements Factory {
    public InstanceFactory() {
    }

    @Override
    public Object get() {
        return newInstance();
    }

    public static InstanceFactory getInstance() {
        return InstanceFactory.Holder.INSTANCE;
    }

    public SignatureHelper create() {
        return new SignatureHelper();
    }

    public static SignatureHelper newInstance() {
        return new SignatureHelper();
    }

    /**
     * The JVM initializes Holder on first use, so INSTANCE is created lazily and only once.
     */
    public static final class Holder {
        public static final InstanceFactory INSTANCE = new InstanceFactory();

    }
}

package app.di;

import dagger.internal.h_2;
import dagger.internal.r_2;
import dagger.internal.s_2;

/**
 * Builds a new SignatureHelper on every get(), create() or newInstance() call. Nothing is cached
 * here.
 */
@dagger.internal.e_2
@r_2
@s_2
public final class InstanceFactory implements h_2 {
    public InstanceFactory() {
    }

    @Override
    public Object get() {
        return newInstance();
    }

    /**
     * Holder is initialised on first access, so the JVM builds the shared factory once and
     * thread-safely.
     */
    public static InstanceFactory getInstance() {
        return InstanceFactory.Holder.INSTANCE;
    }

    public SignatureHelper create() {
        return new SignatureHelper();
    }

    public static SignatureHelper newInstance() {
        return new SignatureHelper();
    }

    public static final class Holder {
        public static final InstanceFactory INSTANCE = new InstanceFactory();

    }
}

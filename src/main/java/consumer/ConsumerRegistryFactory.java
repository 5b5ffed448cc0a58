/*
 * A Dagger factory that builds ConsumerRegistry with its no-argument constructor. The factory
 * itself is a single shared object reached through create(). get() makes a new registry every
 * time; the Singleton scope named in the metadata is applied by the generated component, not by
 * this class.
 */
package consumer;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class ConsumerRegistryFactory implements Factory<ConsumerRegistry> {

    @Override
    public ConsumerRegistry get() {
        return newInstance();
    }

    public static ConsumerRegistryFactory create() {
        return ConsumerRegistryFactory.Holder.INSTANCE;
    }

    public static ConsumerRegistry newInstance() {
        return new ConsumerRegistry();
    }

    /**
     * The JVM initializes Holder on first access, so the factory is built once, lazily, with no
     * explicit locking.
     */
    public static final class Holder {
        public static final ConsumerRegistryFactory INSTANCE = new ConsumerRegistryFactory();
    }
}

/*
 * Injects a SchemaBuilder into a SocketDefinition's schemaBuilder field. create wraps a provider,
 * and injectMembers asks that provider for a value and passes it to injectSchemaBuilder, which
 * assigns the field directly.
 */
package app.ipc.model;

import dagger.internal.InjectedFieldSignature;
import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

import injection.MembersInjector;
import schema.SchemaBuilder;

@DaggerGenerated
@QualifierMetadata
public final class SocketMembersInjector implements MembersInjector<SocketDefinition> {
    private final Provider<SchemaBuilder> schemaBuilderProvider;

    public SocketMembersInjector(Provider<SchemaBuilder> schemaBuilderProvider) {
        this.schemaBuilderProvider = schemaBuilderProvider;
    }

    public static MembersInjector<SocketDefinition> create(Provider<SchemaBuilder> schemaBuilderProvider) {
        return new SocketMembersInjector(schemaBuilderProvider);
    }

    @InjectedFieldSignature("net.quaritor.ixlavex.ipc.model.Socket.schemaBuilder")
    public static void injectSchemaBuilder(SocketDefinition instance, SchemaBuilder schemaBuilder) {
        instance.schemaBuilder = schemaBuilder;
    }

    @Override
    public void injectMembers(SocketDefinition instance) {
        // The provider is queried again for every instance injected, so whether instances share
        // one builder depends on the provider passed to the constructor.
        injectSchemaBuilder(instance, this.schemaBuilderProvider.get());
    }
}

/*
 * Member injector for FeatureRegistrar: it holds a SchemaBuilder provider and, on injectMembers,
 * writes a newly obtained builder into the registrar's schemaBuilder field. The static
 * injectSchemaBuilder lets component code assign a builder it already has without going through a
 * provider.
 */
package net.quaritor.ixlavex.transform.feature;

import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

import injection.MembersInjector;

import schema.SchemaBuilder;

@DaggerGenerated
@QualifierMetadata
public final class SchemaBuilderInjector
        implements MembersInjector<TransformFeatures.FeatureRegistrar> {
    public final Provider<SchemaBuilder> provider;

    public SchemaBuilderInjector(Provider<SchemaBuilder> provider) {
        this.provider = provider;
    }

    public static MembersInjector<TransformFeatures.FeatureRegistrar> create(
            Provider<SchemaBuilder> provider) {
        return new SchemaBuilderInjector(provider);
    }

    @InjectedFieldSignature("net.quaritor.ixlavex.transform.feature.FeatureDirectory.Builder.schemaBuilder")
    public static void injectSchemaBuilder(TransformFeatures.FeatureRegistrar instance, SchemaBuilder schemaBuilder) {
        instance.schemaBuilder = schemaBuilder;
    }

    @Override
    public void injectMembers(TransformFeatures.FeatureRegistrar instance) {
        // Calls provider.get() per injection, so whether registrars share a builder depends on the
        // provider's scope.
        injectSchemaBuilder(instance, provider.get());
    }
}

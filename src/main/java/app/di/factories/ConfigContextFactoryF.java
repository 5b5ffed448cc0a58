/*
 * Dagger-generated factory that builds an InsightCollector from an EventDispatcher and an Android
 * Context. The constructor and create only store the two providers. get pulls one value from each
 * provider and passes them, dispatcher first, to newInstance, which calls the collector
 * constructor directly.
 */
package app.di.factories;

import android.content.Context;

import javax.inject.Provider;

import app.iam.EventDispatcher;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata("javax.inject.Singleton")
public final class ConfigContextFactoryF implements Factory<InsightCollector> {
    public final Provider<EventDispatcher> configProvider;
    public final Provider<Context> contextProvider;

    public ConfigContextFactoryF(Provider<EventDispatcher> configProvider, Provider<Context> contextProvider) {
        this.configProvider = configProvider;
        this.contextProvider = contextProvider;
    }

    public static InsightCollector newInstance(EventDispatcher eventDispatcher, Context context) {
        return new InsightCollector(eventDispatcher, context);
    }

    public static ConfigContextFactoryF create(Provider<EventDispatcher> configProvider, Provider<Context> contextProvider) {
        return new ConfigContextFactoryF(configProvider, contextProvider);
    }

    @Override
    public InsightCollector get() {
        // get keeps no instance, so each call constructs a new InsightCollector.
        return newInstance(configProvider.get(), contextProvider.get());
    }
}

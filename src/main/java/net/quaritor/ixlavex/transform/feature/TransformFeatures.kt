package net.quaritor.ixlavex.transform.feature

import android.content.Context
import app.core.XTSApplication
import app.iam.FeatureBridge
import javax.inject.Inject
import schema.SchemaBuilder
import net.quaritor.ixlavex.transform.models.Plugin
import ixlavex.handler.SocketHandler

class TransformFeatures {
    private val sdkName = "XTremeSocket"

    class FeatureRegistrar(context: Context) : FeatureBuilder(context) {
        @Inject
        lateinit var schemaBuilder: SchemaBuilder

        fun withDataList(dataList: List<Plugin>): FeatureRegistrar {
            this.setDataList(dataList)
            return this
        }

        fun register(iFeature: SocketHandler) {
            setFeature(FeatureBridge(iFeature))

            // With no transform models the handler is still set, but metadata reading,
            // registration and schema JSON building are all skipped.
            if (sdk.transformModels.isEmpty()) {
                return
            }

            // Metadata must be read before checkAdvertised, which throws when socket info is
            // missing.
            populateMetadata()
            checkAdvertised()
            XTSApplication.client.injectFeatureDirectoryBuilder(this)
            schemaBuilder.buildJSON()
        }
    }
}

/*
 * Reads a built-ins stream, closing it via use, and pairs the decoded version with its package
 * fragment, or with null when the version is incompatible.
 */
package app.metadata.builtins

import java.io.InputStream
import kotlin.io.use
import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf
import kotlin.reflect.jvm.internal.impl.metadata.builtins.BuiltInsProtoBuf
import kotlin.reflect.jvm.internal.impl.protobuf.ExtensionRegistryLite

// Reads the version header, then the package fragment only when the version is compatible.
fun InputStream.readPackageFragment(): Pair<ProtoBuf.PackageFragment?, BuiltInsBinaryVersion> =
    use { input ->
        BuiltInsBinaryVersion.read(input).let { version ->
            if (version.isCompatible)
                // Parsing continues from where the version ints ended, with a registry that has
                // the built-ins extensions registered so their fields are recognized.
                Pair(
                    ProtoBuf.PackageFragment.parseFrom(
                        input,
                        ExtensionRegistryLite.newInstance()
                            .apply(BuiltInsProtoBuf::registerAllExtensions)
                    ), version
                )
            else
                Pair(null, version)
        }
    }

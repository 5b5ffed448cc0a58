package ssl

import java.security.NoSuchAlgorithmException
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLEngine

class SslEngineFactory {

    /**
     * Creates and configures an `SSLEngine` for client-side TLS communication,
     * using the default `SSLContext`.
     *
     * @param hostAddress The hostname or IP address of the remote server to connect to.
     * @param port The port number of the remote server.
     * @return A configured `SSLEngine` instance in client mode.
     * @throws NoSuchAlgorithmException If no Provider supports an SSLContextSpi implementation.
     */
    fun createClientEngine(hostAddress: String, port: Int): SSLEngine =
        SSLContext.getDefault().createSSLEngine(hostAddress, port).apply {
            // Set before beginHandshake runs; in client mode this side opens the handshake by
            // sending its hello first.
            useClientMode = true
            sslParameters = sslParameters.apply { endpointIdentificationAlgorithm = "HTTPS" }
        }
}

/*
 * Maps a non-null X509 certificate to another certificate, or to null.
 */
package certificate;

import java.security.cert.X509Certificate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CertificateMapper {
    @Nullable
    X509Certificate map(@NotNull X509Certificate x509Certificate);
}

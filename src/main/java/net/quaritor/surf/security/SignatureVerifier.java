/*
 * Checks whether any package under a given Android uid has a signing certificate that a
 * caller-supplied predicate accepts, and throws SecurityException when none does. enforceSignature
 * calls hasMatchingSignature, which uses PackageManager to gather the raw signature bytes of every
 * package for that id and then tests them with the predicate.
 */
package net.quaritor.surf.security;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.google.inject.Inject;

import java.util.HashSet;
import java.util.Set;

import app.diagnostics.Logger;
import app.diagnostics.LoggerHolder;
import net.quaritor.surf.utils.func.FluentList;
import net.quaritor.surf.utils.func.Mapper;
import net.quaritor.surf.utils.func.Predicate;

public class SignatureVerifier {

    private final Logger logger = LoggerHolder.INSTANCE.getLogger();
    private final Context context;

    @Inject
    public SignatureVerifier(Context mContext) {
        this.context = mContext;
    }

    /**
     * Turns each Signature into its encoded bytes, so the predicate sees raw certificate data
     * rather than Signature objects.
     */
    private static Mapper<byte[], Signature> signatureToBytes() {
        return new Mapper<byte[], Signature>() {
            @Override
            public byte[] apply(final Signature s) {
                return s.toByteArray();
            }
        };
    }


    /**
     * A package whose info cannot be found is logged and skipped, so it adds no signatures. Any
     * RuntimeException from the lookups or the predicate is rethrown wrapped in a
     * SecurityException.
     */
    private boolean hasMatchingSignature(final int callingPid, final Predicate<byte[]> pred) throws SecurityException {
        try {
            final PackageManager pm = context.getPackageManager();
            final Set<byte[]> signatures = new HashSet<byte[]>();
            // The value goes to getPackagesForUid, so it is treated as a uid here.
            for (final String pck : pm.getPackagesForUid(callingPid)) {
                try {
                    final PackageInfo packageInfo = pm.getPackageInfo(pck, PackageManager.GET_SIGNATURES);
                    signatures.addAll(FluentList.<Signature>of(packageInfo.signatures).map(signatureToBytes()).toUnmodifiableList());
                } catch (PackageManager.NameNotFoundException nameNotFoundException) {
                    logger.error("Failed to get signatures" + nameNotFoundException, false);
                }
            }
            return FluentList.<byte[]>from(signatures).anyMatch(pred);
        } catch (final RuntimeException e) {
            throw new SecurityException(e);
        }
    }


    public void enforceSignature(
            final int callingPid,
            final Predicate<byte[]> pred) {
        if (!hasMatchingSignature(callingPid, pred)) {
            throw new SecurityException(
                    "Unable to verify Signature of calling application: " + callingPid);
        }
    }
}

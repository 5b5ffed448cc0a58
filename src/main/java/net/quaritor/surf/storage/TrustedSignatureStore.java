/*
 * Builds a predicate that is true when a byte array equals one of the signing signatures of this
 * app's own package. The signatures are looked up again on every call, so the predicate holds no
 * cached state.
 */
package net.quaritor.surf.storage;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.google.inject.Inject;

import java.util.Arrays;

import net.quaritor.surf.utils.func.Predicate;

/**
 * Trusted signers for provider callers: apps signed with this app's own certificate.
 */
public class TrustedSignatureStore {
    private final Context context;

    @Inject
    public TrustedSignatureStore(Context context) {
        this.context = context;
    }

    public Predicate<byte[]> trustedSignatures() {
        return new Predicate<byte[]>() {
            @Override
            public Boolean apply(byte[] signature) {
                try {
                    // GET_SIGNATURES asks the PackageManager for the package's signing signatures,
                    // and each one is compared with the argument byte for byte.
                    for (Signature own : context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures) {
                        if (Arrays.equals(own.toByteArray(), signature)) {
                            return true;
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    // If the app's own package cannot be found, the predicate returns false for
                    // any input.
                    return false;
                }
                return false;
            }
        };
    }
}

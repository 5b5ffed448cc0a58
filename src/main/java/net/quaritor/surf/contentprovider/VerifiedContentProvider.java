package net.quaritor.surf.contentprovider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.diagnostics.LoggerHolder;

import com.google.inject.Inject;

import net.quaritor.surf.guice.InjectorProvider;
import net.quaritor.surf.security.SignatureVerifier;
import net.quaritor.surf.storage.TrustedSignatureStore;

/**
 * Base class for all the provides in the application. In order to preform cross app verification
 * on all the content provider calls, they have to inherit this class.
 */
public class VerifiedContentProvider extends ContentProvider {

    @Inject
    private TrustedSignatureStore apiStorage;

    /**
     * Guarded by the synchronized initializeIfNecessary. Injection is deferred to the first
     * verified call instead of onCreate.
     */
    private boolean notInitialized = true;

    @Inject
    private SignatureVerifier verifier;

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * These defaults answer null or 0, so a subclass overrides only the operations it serves.
     */
    @Nullable
    @Override
    public Cursor query(@NonNull final Uri uri, @Nullable final String[] projection, @Nullable final String selection, @Nullable final String[] selectionArgs, @Nullable final String sortOrder) {
        return null;
    }

    @Nullable
    @Override
    public String getType(@NonNull final Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull final Uri uri, @Nullable final ContentValues values) {
        return null;
    }

    @Override
    public int delete(@NonNull final Uri uri, @Nullable final String selection, @Nullable final String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(@NonNull final Uri uri, @Nullable final ContentValues values, @Nullable final String selection, @Nullable final String[] selectionArgs) {
        return 0;
    }

    /**
     * A caller passes only when the verifier returns without a SecurityException. Any other
     * exception reaches the client.
     */
    protected boolean isVerifiedCaller() {
        initializeIfNecessary();
        LoggerHolder.INSTANCE.getLogger().debug("[VerifiedContentProvider][isVerifiedCaller]checking calling application");
        try {
            // Read inside the binder call, this is the client's uid, or this app's own uid for
            // in-process calls.
            final int callingUid = Binder.getCallingUid();
            verifier.enforceSignature(callingUid, apiStorage.trustedSignatures());
            return true;
        } catch (SecurityException e) {
            LoggerHolder.INSTANCE.getLogger().error("[VerifiedContentProvider][isVerifiedCaller] Error verifying calling application" + e);
            return false;
        }
    }

    /**
     * Used by the base class to initialize its members.
     * Sub classes should override this to follow the initialization pattern.
     * By default, it injects the members of this provider.
     */
    protected void initialize() {
        // An override must still inject members, since isVerifiedCaller uses verifier and
        // apiStorage.
        InjectorProvider.getInstance().getInjector().injectMembers(this);
    }

    private synchronized void initializeIfNecessary() {
        if (notInitialized) {
            LoggerHolder.INSTANCE.getLogger().debug("Initializing the content provider.");
            initialize();
            // Cleared only after initialize returns, so an initialization that throws is retried
            // on the next call.
            notInitialized = false;
        }
    }
}

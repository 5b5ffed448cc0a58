package net.quaritor.surf.contentprovider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;

import androidx.annotation.o0_2;
import androidx.annotation.q0_2;

import com.google.inject.Inject;

import java.util.Arrays;

import net.quaritor.surf.storage.a_2;
import net.quaritor.surf.utils.v_2;

/**
 * Base class for all the provides in the application. In order to preform cross app verification
 * on all the content provider calls, they have to inherit this class.
 */
public class VerifiedContentProvider extends ContentProvider {

    @Inject
    private a_2 apiStorage;

    /**
     * Guarded by the synchronized initializeIfNecessary. Injection is deferred to the first
     * verified call instead of onCreate.
     */
    private boolean notInitialized = true;

    @Inject
    private net.quaritor.surf.security.a_2 verifier;

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * These defaults answer null or 0, so a subclass overrides only the operations it serves.
     */
    @q0_2
    @Override
    public Cursor query(@o0_2 final Uri uri, @q0_2 final String[] projection, @q0_2 final String selection, @q0_2 final String[] selectionArgs, @q0_2 final String sortOrder) {
        return null;
    }

    @q0_2
    @Override
    public String getType(@o0_2 final Uri uri) {
        return null;
    }

    @q0_2
    @Override
    public Uri insert(@o0_2 final Uri uri, @q0_2 final ContentValues values) {
        return null;
    }

    @Override
    public int delete(@o0_2 final Uri uri, @q0_2 final String selection, @q0_2 final String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(@o0_2 final Uri uri, @q0_2 final ContentValues values, @q0_2 final String selection, @q0_2 final String[] selectionArgs) {
        return 0;
    }

    /**
     * A caller passes only when the verifier returns without a SecurityException. Any other
     * exception reaches the client.
     */
    protected boolean isVerifiedCaller() {
        initializeIfNecessary();
        v_2.a("[VerifiedContentProvider][isVerifiedCaller]checking calling application");
        try {
            // Read inside the binder call, this is the client's uid, or this app's own uid for
            // in-process calls.
            final int callingUid = Binder.getCallingUid();
            verifier.c(callingUid, apiStorage.b(Arrays.asList(getContext().getPackageManager().getPackagesForUid(callingUid))));
            return true;
        } catch (SecurityException e) {
            v_2.e("[VerifiedContentProvider][isVerifiedCaller] Error verifying calling application" + e);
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
        net.quaritor.surf.guice.a_2.b().a().injectMembers(this);
    }

    private synchronized void initializeIfNecessary() {
        if (notInitialized) {
            v_2.a("Initializing the content provider.");
            initialize();
            // Cleared only after initialize returns, so an initialization that throws is retried
            // on the next call.
            notInitialized = false;
        }
    }
}

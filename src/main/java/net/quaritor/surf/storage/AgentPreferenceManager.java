/*
 * Keeps the agent's settings in three SharedPreferences stores. The app's default preferences hold
 * general and MC_* keys, a private "agent_state_pref" file holds the configuration status and
 * logout flag, and an encrypted store holds the access token, DUAS endpoint, DUAS session id and
 * password. The constructor must open the encrypted store; if that fails it wipes the store's file
 * and retries once, leaving securedPrefs null if the retry also fails. Every secured accessor
 * checks for null and then logs and returns an empty value, false or null. Writes use synchronous
 * commit, except clearAll and remove2, which use apply.
 */
package net.quaritor.surf.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.inject.Inject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.annotation.Nullable;

import app.auth.AccessToken;
import app.diagnostics.Logger;
import app.diagnostics.LoggerHolder;
import net.quaritor.surf.models.AppSettings;
import net.quaritor.surf.models.ConfigStatus;

public class AgentPreferenceManager {
    private final SharedPreferences defaultPrefs;
    /**
     * Kept in its own file so that clearAll, which clears only the default and secured stores,
     * leaves the agent state and logout flag intact.
     */
    private final SharedPreferences agentStatePrefs;

    private final Logger logger = LoggerHolder.INSTANCE.getLogger();

    /**
     * Null only when both creation attempts in the constructor failed; each secured read or write
     * checks it first.
     */
    @Nullable
    private SharedPreferences securedPrefs;

    @Inject
    public AgentPreferenceManager(Context context) {
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        agentStatePrefs = context.getSharedPreferences("agent_state_pref", Context.MODE_PRIVATE);
        initSecuredPrefs(context);
        // Secured prefs could not be opened: wipe the stored file and try once more
        if (securedPrefs == null) {
            // commit is synchronous, so the file is already empty when the second create call
            // reads it.
            context.getSharedPreferences("agent_secured_prefs", Context.MODE_PRIVATE).edit().clear().commit();
            initSecuredPrefs(context);
        }
    }

    /**
     * Both exception types are logged and swallowed, so the caller learns of failure only through
     * securedPrefs staying null. Key names use AES256-SIV, which is deterministic, so the same key
     * always encrypts the same way and lookups by key still work; values use AES256-GCM. The
     * master key is fetched from the keystore, or created there if absent.
     */
    private void initSecuredPrefs(Context context) {
        try {
            securedPrefs = EncryptedSharedPreferences.create("agent_secured_prefs", MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC), context, EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV, EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
        } catch (GeneralSecurityException exception) {
            logger.error("GeneralSecurityException while creating instance of EncryptedSharedPreferences", exception, true);
        } catch (IOException ioException) {
            logger.error("IOException while creating instance of EncryptedSharedPreferences", ioException, true);
        }
    }

    public void putBoolean2(String s, boolean flag) {
        defaultPrefs.edit()
                .putBoolean(s, flag)
                .commit();
    }

    public void putInt2(String s, int i) {
        defaultPrefs.edit()
                .putInt(s, i)
                .commit();
    }

    public void setLogoutCompleted(boolean flag) {
        agentStatePrefs.edit().putBoolean("logoutcompleted", flag).commit();
    }

    public void putString2(String s, String s1) {
        defaultPrefs.edit()
                .putString(s, s1)
                .commit();
    }

    /**
     * The token is removed only if present. The DUAS session id and endpoint are removed only when
     * clearDuasData is true, each in its own commit.
     */
    public void clearSession(boolean clearDuasData) {
        if (securedPrefs != null) {
            if (securedPrefs.contains("KEY_IDP_SURF_LOGIN_ACCESS_TOKEN")) {
                securedPrefs.edit().remove("KEY_IDP_SURF_LOGIN_ACCESS_TOKEN").commit();
            }
            if (clearDuasData) {
                securedPrefs.edit().remove("MC-DUAS-SessionID").commit();
                securedPrefs.edit().remove("MC_DUAS_ENDPOINT").commit();
            }
        } else {
            logger.warn("defaultSecuredSharedPrefs is null", true);
        }
    }

    /**
     * apply returns before the data is written to disk. A null secured store is skipped without
     * logging, unlike the other secured methods.
     */
    public void clearAll() {
        defaultPrefs.edit().clear().apply();
        final SharedPreferences sharedPref = securedPrefs;
        if (sharedPref != null) {
            sharedPref.edit().clear().apply();
        }
    }

    public boolean contains(String s) {
        return defaultPrefs.contains(s);
    }

    /**
     * A value that was never stored reads as CONFIGURATION_FAILED, so a fresh install reports a
     * failed configuration until setAgentState runs.
     */
    public ConfigStatus getAgentState() {
        int i = agentStatePrefs.getInt("agent_state_pref", ConfigStatus.CONFIGURATION_FAILED.value());
        return ConfigStatus.fromInt(i);
    }

    public boolean getBoolean(String s, boolean flag) {
        return defaultPrefs.getBoolean(s, flag);
    }

    /**
     * Returns the stored MC_HOMEURL, or the home page bundled in the app's assets; getTabUrl below
     * works the same way with MC_TABURL.
     */
    public String getHomeUrl(AppSettings appSettings) {
        return defaultPrefs.getString("MC_HOMEURL", "file:///android_asset/SurfHome.html");
    }

    public String getTabUrl(AppSettings appSettings) {
        return defaultPrefs.getString("MC_TABURL", "file:///android_asset/SurfHome.html");
    }

    /**
     * The empty string covers both a missing entry and an unavailable store, so callers cannot
     * tell the two apart.
     */
    public String getDuasEndpoint() {
        if (securedPrefs != null) {
            return securedPrefs.getString("MC_DUAS_ENDPOINT", "");
        } else {
            logger.warn("defaultSecuredSharedPrefs is null", true);
            return "";
        }
    }

    public String getDuasSessionId() {
        if (securedPrefs != null) {
            return securedPrefs.getString("MC-DUAS-SessionID", "");
        } else {
            logger.warn("defaultSecuredSharedPrefs is null", true);
            return "";
        }
    }

    /**
     * Parses the JSON written by saveIdpAccessToken back into an AccessToken with Gson. It returns
     * null when no token is stored, when the JSON is malformed, or when the secured store is
     * unavailable.
     */
    public AccessToken getIdpAccessToken() {
        if (securedPrefs != null) {
            try {
                String s = securedPrefs.getString("KEY_IDP_SURF_LOGIN_ACCESS_TOKEN", null);
                return s != null ? (new Gson()).fromJson(new String(s.getBytes(StandardCharsets.UTF_8)), AccessToken.class) : null;
            } catch (JsonSyntaxException exception) {
                logger.error("JSONException:", exception, true);
                return null;
            }
        } else {
            logger.debug("defaultSecuredSharedPrefs is null");
            return null;
        }
    }

    public int getInt(String s, int i) {
        return defaultPrefs.getInt(s, i);
    }

    /**
     * Returns an empty array when the secured store is unavailable.
     */
    public char[] getPassword() {
        if (securedPrefs != null) {
            String s = securedPrefs.getString("password", "password");
            return s.toCharArray();
        } else {
            logger.warn("defaultSecuredSharedPrefs is null", true);
            return new char[0];
        }
    }

    public int getDownloadDate() {
        return defaultPrefs.getInt("MC_DOWNLOAD_DATE", 15);
    }

    /**
     * -1 means no limit has been stored.
     */
    public int getMaxTabCount() {
        return defaultPrefs.getInt("MC_MAXTABCOUNT", -1);
    }

    /**
     * -1 means savePayloadHash has not yet run.
     */
    public int getPayloadHash() {
        return defaultPrefs.getInt("PAYLOAD_HASH", -1);
    }

    public String getString(String s, String s1) {
        return defaultPrefs.getString(s, s1);
    }

    public boolean isDesktopMode() {
        return defaultPrefs.getBoolean("MC_DESKTOP", false);
    }

    public boolean isLogoutCompleted() {
        return agentStatePrefs.getBoolean("logoutcompleted", false);
    }

    public boolean isPayloadHashChanged() {
        return defaultPrefs.getBoolean("PAYLOAD_HASH_CHANGED", false);
    }

    public void remove2(String s) {
        defaultPrefs.edit()
                .remove(s)
                .apply();
    }

    /**
     * A null argument is stored as "", matching the default in getDuasEndpoint, so reads never
     * yield null.
     */
    public void setDuasEndpoint(@Nullable String s) {
        if (securedPrefs != null) {
            securedPrefs.edit()
                    .putString("MC_DUAS_ENDPOINT", s == null ? "" : s)
                    .commit();
        } else {
            logger.warn("defaultSecuredSharedPrefs is null", true);
        }
    }

    /**
     * Returns true once commit has been called, whatever commit reports; it returns false only
     * when the store is unavailable.
     */
    public boolean setDuasSessionId(String s) {
        if (securedPrefs != null) {
            securedPrefs.edit()
                    .putString("MC-DUAS-SessionID", s)
                    .commit();
        } else {
            logger.warn("defaultSecuredSharedPrefs is null", true);
            return false;
        }
        return true;
    }

    public boolean saveIdpAccessToken(AccessToken accessToken) {
        if (securedPrefs != null) {
            securedPrefs.edit().putString("KEY_IDP_SURF_LOGIN_ACCESS_TOKEN", (new Gson()).toJson(accessToken)).commit();
            return true;
        } else {
            logger.debug("[MCPreferenceManager][saveIdpAccessToken] defaultSecuredSharedPrefs is null");
            return false;
        }
    }

    /**
     * Writes in two separate commits: the hash first, then the changed flag read by
     * isPayloadHashChanged.
     */
    public void savePayloadHash(int i, boolean flag) {
        defaultPrefs.edit()
                .putInt("PAYLOAD_HASH", i)
                .commit();
        defaultPrefs.edit()
                .putBoolean("PAYLOAD_HASH_CHANGED", flag)
                .commit();
    }

    /**
     * Stores the status as its int code; getAgentState maps it back through ConfigStatus.fromInt.
     */
    public void setAgentState(ConfigStatus configStatus) {
        agentStatePrefs.edit()
                .putInt("agent_state_pref", configStatus.value())
                .commit();
    }
}

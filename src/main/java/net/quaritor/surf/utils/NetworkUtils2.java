/*
 * Classifies the active network and reports connectivity, using NetworkCapabilities on API 29 and
 * above and the older NetworkInfo below that. getActiveNetworkType checks wifi, then roaming, then
 * cellular, and returns a label that getRestrictionMessage turns into a localized message.
 * startAuthentication sets a listener on the injected NetworkAuthenticationTask that writes the
 * network policy into AppSettings, then runs the task. isDisabledNetwork checks a network id
 * against a set read from settings. getActiveNetworkInfo2 and isNetworkConnected use the injected
 * context; the other checks use the context they are given.
 */
package net.quaritor.surf.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import androidx.annotation.NonNull;

import com.google.inject.Inject;

import java.util.Set;

import net.quaritor.surf.R;
import net.quaritor.surf.models.AppSettings;
import net.quaritor.surf.models.NetworkType;
import net.quaritor.surf.network.NetworkAuthenticationTask;
import net.quaritor.surf.ui.listeners.NetworkAuthenticationListener;

import app.diagnostics.Logger;
import app.diagnostics.LoggerHolder;

public class NetworkUtils2 {

    private static final Logger logger = LoggerHolder.INSTANCE.getLogger();

    /**
     * Injected context, used only by getActiveNetworkInfo2 and isNetworkConnected.
     */
    private final Context context;
    private NetworkAuthenticationTask networkManager;

    @Inject
    public NetworkUtils2(final Context context, NetworkAuthenticationTask networkManager) {
        this.context = context;
        this.networkManager = networkManager;
    }

    /**
     * Checks if the network id is one of the set
     */
    private boolean isInSet(String sid, Set<String> set) {
        // A null set throws here; isDisabledNetwork catches that and returns false.
        if(set.contains(sid))
            return true;
        else
            return  false;

    }

    /**
     * The listener is set before execute so that the task's callbacks reach this settings object.
     */
    public void startAuthentication(final AppSettings appSettings){
        networkManager.setListener(new NetworkAuthenticationListener() {
            @Override
            public void success() {
                // Success always sets the policy to ACTIVE_NETWORK.
                appSettings.setPolicy(NetworkType.ACTIVE_NETWORK);
            }

            @Override
            public void failed(@NonNull NetworkType policy) {
                // Failures with any policy other than CAPTIVE_NETWORK leave the stored policy
                // unchanged.
                if(policy == NetworkType.CAPTIVE_NETWORK){
                    appSettings.setPolicy(policy);
                }

            }
        });
        networkManager.execute();
    }


    /**
     * Restriction message for the given network type
     */
    public String getRestrictionMessage(Context context, String networkType) {
        // Any other type, such as "" or "ethernet", gives an empty message.
        String msg = "";
        if ("cellular".equals(networkType)) {
            msg += context.getString(R.string.err_msg_cellular_restricted) + " " +
                    context.getString(R.string.connect_to_approved_network);
        } else if ("cellular_roaming".equals(networkType)) {
            msg += context.getString(R.string.err_msg_roaming_restricted)+ " " +
                    context.getString(R.string.connect_to_approved_network);
        } else if ("wifi".equals(networkType)) {
            msg += context.getString(R.string.err_msg_wifi_restricted) + " " +
                    context.getString(R.string.connect_to_approved_network);
        }
        return msg;
    }


    public String getActiveNetworkType(Context context) {
        // The order matters: wifi wins first, and roaming is tested before plain cellular because
        // a roaming network is also cellular, so a roaming mobile connection gives
        // "cellular_roaming", not "cellular".
        if (isWifiConnected(context)) {
            return "wifi";
        } else if (isRoaming(context)) {
            return "cellular_roaming";
        } else if (isCellularConnected(context)) {
            return "cellular";
        } else {
            // Ethernet, vpn, etc
            return "";
        }
    }


    /**
     * Info about the active network
     */
    public NetworkInfo getActiveNetworkInfo2() {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }


    public boolean isMobileDataActive(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager)
                context.getSystemService(Context.TELEPHONY_SERVICE);
        // True only when the active network is cellular and the telephony data state is
        // DATA_CONNECTED.
        return isCellularConnected(context) && telephonyManager.getDataState() == TelephonyManager.DATA_CONNECTED;
    }

    public boolean isCellularConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // VERSION_CODES.Q is API 29; from there the active Network and its capabilities are used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Use NetworkCapabilities for API level 29 and above
            Network network = manager.getActiveNetwork();
            if (network == null) return false;

            NetworkCapabilities capabilities = manager.getNetworkCapabilities(network);
            // Checks only the transport type of the active network, not whether it has validated
            // internet access.
            return capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
        } else {
            // For API level 28 and below, use NetworkInfo
            NetworkInfo info = manager.getActiveNetworkInfo();
            return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
        }
    }

    public boolean isRoaming(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Network activeNetwork = manager.getActiveNetwork();
            if (activeNetwork == null) return false;

            NetworkCapabilities capabilities = manager.getNetworkCapabilities(activeNetwork);
            // On API 29 and above, roaming means a cellular transport that lacks the NOT_ROAMING
            // capability.
            return capabilities != null &&
                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) &&
                    !capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_ROAMING);
        } else {
            NetworkInfo info = manager.getActiveNetworkInfo();
            // Below API 29, roaming means a connected mobile network whose NetworkInfo reports
            // isRoaming.
            return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE && info.isRoaming();
        }
    }

    public boolean isWifiConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Network network = manager.getActiveNetwork();
            if(network == null ) return false;
            NetworkCapabilities capabilities = manager.getNetworkCapabilities(network);
            // Wifi transport on the active network.
            return capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
        } else {
            NetworkInfo info = manager.getActiveNetworkInfo();
            return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
        }
    }

    /**
     * Checks if the given network id is in the networks the settings turn off.
     */
    public boolean isDisabledNetwork(String sid, AppSettings  session) {

        try {
            // Any failure while reading the settings chain or the set is logged and treated as not
            // disabled.
            return isInSet(sid, session.getConfig().getVpnState().getValues());
        } catch (Exception e) {
            logger.logError("Exception:", e, true);
        }

        return false;
    }



    /**
     * Checks if the device has internet connectivity.
     *
     * @return True if the device is connected to the internet, false otherwise.
     */
    public  boolean isNetworkConnected() {
        logger.logDebug("[NetworkUtils][isNetworkConnected]: Start", false);
        boolean isConnected = false; // Initialize as false to ensure default falsity

        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // On API 29 and above only wifi, cellular or ethernet transports count, so a network with
        // only some other transport gives false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // For API 29 and above
            Network network = manager.getActiveNetwork();
            // Returns before the closing debug log when there is no active network.
            if (network == null) {
                return false;
            }
            NetworkCapabilities capabilities = manager.getNetworkCapabilities(network);
            if (capabilities != null) {
                // Assuming Wi-Fi, Cellular, or Ethernet indicates connectivity
                isConnected = capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET);
            }
        } else {
            // For API below 29
            NetworkInfo activeNetworkInfo = manager.getActiveNetworkInfo();
            // Below API 29 any connected network counts, whatever its type.
            isConnected = activeNetworkInfo != null && activeNetworkInfo.isConnected();
        }

        logger.logDebug("[NetworkUtils][isNetworkConnected]: End" + isConnected,false);
        return isConnected;
    }
}

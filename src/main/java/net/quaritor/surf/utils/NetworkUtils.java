package net.quaritor.surf.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.net.wifi.WifiManager;
import android.os.Build;

import app.diagnostics.Logger;
import app.diagnostics.LoggerHolder;

import net.quaritor.surf.models.AppSettings;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public final class NetworkUtils {
    private NetworkUtils() {
    }

    /**
     * Bit offsets of the second, third and fourth octets within the packed address integer.
     */
    private static final int oneByteShift = 8;
    private static final int twoByteShift = 16;
    private static final int threeByteShift = 24;

    private static final Logger logger = LoggerHolder.INSTANCE.getLogger();

    /**
     * On Android 12 and later this returns null when the active network has no link properties or
     * no IPv4 address; older releases always yield a string. The packed integer holds the first
     * octet in its lowest byte, so 0x0100A8C0 becomes 192.168.0.1.
     */
    private static String getWifiIpAddress(Context context, WifiManager wifiManager) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {

            ConnectivityManager cm = (ConnectivityManager)context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            Network network = cm.getActiveNetwork();
            LinkProperties linkProperties = cm.getLinkProperties(network);

            if (linkProperties != null) {
                for (LinkAddress address : linkProperties.getLinkAddresses()) {
                    if (address.getAddress() instanceof Inet4Address) {
                        return address.getAddress().getHostAddress();
                    }
                }
            }

        } else {
            int ipAddress = wifiManager.getConnectionInfo().getIpAddress();
            return String.format("%d.%d.%d.%d",
                    ipAddress & 0xff,
                    ipAddress >> oneByteShift & 0xff,
                    ipAddress >> twoByteShift & 0xff,
                    ipAddress >> threeByteShift & 0xff);
        }
        return null;
    }

    /**
     * Gets device IP address based on the active connected network
     * @param context context
     * @param networkUtils checks whether WiFi is connected
     * @return device IP address based on the active connected network
     */
    public static String getDeviceIpAddress(Context context, NetworkUtils2 networkUtils) {

        WifiManager wifiManager = (WifiManager)context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        if (wifiManager.isWifiEnabled()) {
            // Once Wi-Fi is enabled and reported connected, the Wi-Fi result is returned even when
            // it is null. The interface scan below runs only when either check fails.
            if (networkUtils.isWifiConnected(context)) {
                return getWifiIpAddress(context, wifiManager);
            }
        }

        // If a connected WiFi network was not found, return the internal IP address based on the available connected network.
        try {
            // Interfaces and addresses are taken in enumeration order, so with several active
            // interfaces the first non-loopback IPv4 address found wins; IPv6 addresses are
            // skipped.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        if (inetAddress instanceof Inet4Address) {
                            return inetAddress.getHostAddress();
                        }
                    }
                }
            }
        } catch (SocketException ex) {
            logger.error("[Socket Exception]" + ex , false);
        }

        return null;

    }

    public static boolean isValidIpv4Address(String hostname) {
        try {
            if (hostname == null || hostname.isEmpty()) {
                return false;
            }

            // split drops trailing empty strings, so "1.2.3.4." still yields four parts and the
            // endsWith check below is what rejects it. An empty part, as in "1..2.3", makes
            // parseInt throw, which returns false.
            String[] parts = hostname.split("\\.");
            if (parts.length != 4) {
                return false;
            }

            for (String part : parts) {
                int num = Integer.parseInt(part);
                if (num < 0 || num > 255) {
                    return false;
                }
            }

            return !hostname.endsWith(".");
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static boolean isIpAddressHost(AppSettings appSettings, String host) {

        if (host.startsWith("www.")) {
            host = host.substring(4);
        }

        return isValidIpv4Address(host);
    }



}

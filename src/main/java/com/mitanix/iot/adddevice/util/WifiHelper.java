package com.mitanix.iot.adddevice.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import android.os.Build;
import android.text.TextUtils;

import com.welbelix.baselib.utils.AppContext;
import com.welbelix.baselib.utils.LogTools;

import java.util.ArrayList;
import java.util.List;

/**
 * Wi-Fi access for the add-device flow, on the application context: scanning, the current
 * connection, joining a network (saved configurations below Android Q, a network request with a
 * WifiNetworkSpecifier from Q on) and forgetting saved networks.
 */
public class WifiHelper {
    private static final String TAG = "WifiHelper";

    /**
     * How long a Q+ network request may wait; after it onUnavailable reports the failure.
     */
    public static final int REQUEST_TIMEOUT_MS = 30_000;

    public enum WifiCipherType {
        WIFICIPHER_WPA, WIFICIPHER_WEP, WIFICIPHER_NOPASS
    }

    private static volatile WifiHelper instance;

    private final WifiManager wifiManager;
    private final ConnectivityManager connectivityManager;

    private WifiHelper(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        connectivityManager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static WifiHelper getInstance() {
        if (instance == null) {
            synchronized (WifiHelper.class) {
                if (instance == null) {
                    instance = new WifiHelper(AppContext.getInstance().getContext());
                }
            }
        }
        return instance;
    }

    public boolean isWifiEnabled() {
        return wifiManager != null && wifiManager.isWifiEnabled();
    }

    /**
     * false when the system refuses the scan (Wi-Fi off, or the Android 9+ scan throttle).
     */
    public boolean startScan() {
        return wifiManager != null && wifiManager.startScan();
    }

    public List<ScanResult> getScanResults() {
        List<ScanResult> results = wifiManager == null ? null : wifiManager.getScanResults();
        return results == null ? new ArrayList<ScanResult>() : results;
    }

    public WifiInfo getConnectionWifiInfo() {
        return wifiManager.getConnectionInfo();
    }

    private static String quoted(String ssid) {
        return "\"" + ssid + "\"";
    }

    /**
     * Below Android Q: saves a configuration for the network and asks the system to join it.
     * true means the configuration was added and enabled, not that the phone has joined yet.
     */
    @SuppressWarnings("deprecation")
    public boolean addNetwork(String ssid, String password, WifiCipherType type) {
        if (wifiManager == null || TextUtils.isEmpty(ssid)) {
            return false;
        }
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = quoted(ssid);
        switch (type) {
            case WIFICIPHER_WPA:
                if (TextUtils.isEmpty(password)) {
                    return false;
                }
                config.preSharedKey = quoted(password);
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                break;
            case WIFICIPHER_WEP:
                if (TextUtils.isEmpty(password)) {
                    return false;
                }
                config.wepKeys[0] = quoted(password);
                config.wepTxKeyIndex = 0;
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
                break;
            default:
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                break;
        }
        int networkId = wifiManager.addNetwork(config);
        LogTools.debug(TAG, "addNetwork " + ssid + " " + type + " id:" + networkId);
        if (networkId == -1) {
            return false;
        }
        boolean enabled = wifiManager.enableNetwork(networkId, true);
        wifiManager.reconnect();
        return enabled;
    }

    /**
     * Android Q and later: requests the network through a WifiNetworkSpecifier (WPA2 when a
     * password is given, open otherwise). The outcome comes to the callback: onAvailable, or
     * onUnavailable after REQUEST_TIMEOUT_MS. Returns false if the request could not be made.
     */
    public boolean changeWifi(String ssid, String password, ConnectivityManager.NetworkCallback callback) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || connectivityManager == null || TextUtils.isEmpty(ssid)) {
            return false;
        }
        WifiNetworkSpecifier.Builder builder = new WifiNetworkSpecifier.Builder().setSsid(ssid);
        if (!TextUtils.isEmpty(password)) {
            builder.setWpa2Passphrase(password);
        }
        NetworkRequest request = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .setNetworkSpecifier(builder.build())
                .build();
        connectivityManager.requestNetwork(request, callback, REQUEST_TIMEOUT_MS);
        return true;
    }

    public void unregisterNetworkCallback(ConnectivityManager.NetworkCallback callback) {
        if (connectivityManager == null || callback == null) {
            return;
        }
        try {
            connectivityManager.unregisterNetworkCallback(callback);
        } catch (IllegalArgumentException notRegistered) {
            LogTools.debug(TAG, "callback was not registered");
        }
    }

    /**
     * Forgets every saved configuration of this SSID (quoted or not), so the next join starts
     * clean.
     */
    @SuppressWarnings("deprecation")
    public void removeWifiBySsid(String ssid) {
        if (wifiManager == null || TextUtils.isEmpty(ssid)) {
            return;
        }
        List<WifiConfiguration> configs;
        try {
            configs = wifiManager.getConfiguredNetworks();
        } catch (SecurityException noPermission) {
            LogTools.error(TAG, noPermission);
            return;
        }
        if (configs == null) {
            return;
        }
        String plain = ssid.replace("\"", "");
        for (WifiConfiguration config : configs) {
            if (config.SSID != null && config.SSID.replace("\"", "").equals(plain)) {
                wifiManager.removeNetwork(config.networkId);
            }
        }
    }
}

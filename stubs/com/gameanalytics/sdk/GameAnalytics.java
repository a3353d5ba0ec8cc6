// Stand-in for the GameAnalytics SDK, which is not served by a registry here. It sends nothing:
// it logs each event (tag "GameAnalytics"). Remote configs and the A/B variant id (key
// abTestingVariantId) are read by initialize from the properties file named by the system
// property gameanalytics.remoteConfigs, and delivered later on the main thread, as a fetch would
// be. With no file they never become ready.
package com.gameanalytics.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class GameAnalytics {

    private static final String TAG = "GameAnalytics";
    private static final List<IRemoteConfigsListener> listeners = new ArrayList<>();
    private static List<String> customDimensions01 = new ArrayList<>();
    private static Properties remoteConfigs;
    private static volatile boolean remoteConfigsReady;

    /**
     * The SDK uses this flag to take the build version from the app itself; this stub ignores it.
     */
    public static void configureAutoDetectAppVersion(boolean flag) {
    }

    public static void configureAvailableCustomDimensions01(String... dimensions) {
        customDimensions01 = Arrays.asList(dimensions);
    }

    /**
     * The secret key, which the SDK uses to sign what it sends, is ignored here.
     */
    public static void initialize(Activity activity, String gameKey, String secretKey) {
        Log.i(TAG, "initialize " + gameKey);
        remoteConfigsReady = false;
        listeners.clear();
        String path = System.getProperty("gameanalytics.remoteConfigs");
        if (path == null) {
            return;
        }
        Properties configs = new Properties();
        try (Reader reader = new FileReader(path)) {
            configs.load(reader);
        } catch (IOException e) {
            Log.w(TAG, "remote configs not read: " + e);
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            remoteConfigs = configs;
            remoteConfigsReady = true;
            for (IRemoteConfigsListener listener : new ArrayList<>(listeners)) {
                listener.onRemoteConfigsUpdated();
            }
        });
    }

    public static void addRemoteConfigsListener(IRemoteConfigsListener listener) {
        listeners.add(listener);
    }

    public static boolean isRemoteConfigsReady() {
        return remoteConfigsReady;
    }

    public static String getRemoteConfigsValueAsString(String key, String defaultValue) {
        return remoteConfigsReady ? remoteConfigs.getProperty(key, defaultValue) : defaultValue;
    }

    public static String getABTestingVariantId() {
        return getRemoteConfigsValueAsString("abTestingVariantId", "");
    }

    public static void setCustomDimension01(String dimension) {
        if (customDimensions01.contains(dimension)) {
            Log.i(TAG, "custom dimension 01: " + dimension);
        } else {
            Log.w(TAG, "custom dimension 01 not registered: " + dimension);
        }
    }

    public static void addDesignEvent(String eventId) {
        Log.i(TAG, "design event " + eventId);
    }

    public static void addDesignEvent(String eventId, Map<String, Object> fields) {
        Log.i(TAG, "design event " + eventId + " " + fields);
    }

    public static void addProgressionEvent(GAProgressionStatus status, String progression) {
        Log.i(TAG, "progression " + status + " " + progression);
    }

    public static void addProgressionEvent(GAProgressionStatus status, String progression, double score) {
        Log.i(TAG, "progression " + status + " " + progression + " score " + score);
    }
}

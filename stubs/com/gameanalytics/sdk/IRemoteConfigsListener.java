// Stand-in for GameAnalytics' remote-config listener (the SDK is not served by a registry here).
package com.gameanalytics.sdk;

public interface IRemoteConfigsListener {
    void onRemoteConfigsUpdated();
}

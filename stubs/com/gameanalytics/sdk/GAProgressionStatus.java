// Stand-in for GameAnalytics' progression status (the SDK is not served by a registry here).
package com.gameanalytics.sdk;

public enum GAProgressionStatus {
    Start, Complete, Fail
}

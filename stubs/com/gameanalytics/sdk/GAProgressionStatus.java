/* Stand-in for GameAnalytics' progression status (the SDK is not served here). */
package com.gameanalytics.sdk;

public enum GAProgressionStatus {
    Start, Complete, Fail
}

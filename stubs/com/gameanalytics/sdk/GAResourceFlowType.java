/* Stand-in for GameAnalytics' resource flow type (the SDK is not served here). */
package com.gameanalytics.sdk;

public enum GAResourceFlowType {
    Source, Sink
}

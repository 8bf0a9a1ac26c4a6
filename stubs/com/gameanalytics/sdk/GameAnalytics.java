/*
 * Stand-in for the GameAnalytics SDK (not served here). It uploads nothing: each event it would
 * send is one log line under the tag "GameAnalytics", with the configured user id. A resource event
 * is accepted only when its currency and its item type are in the configured lists; a refused one
 * is a warning line saying why.
 */
package com.gameanalytics.sdk;

import android.util.Log;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class GameAnalytics {
    private static final String TAG = "GameAnalytics";
    private static String userId = null;
    private static List<String> currencies = Collections.emptyList();
    private static List<String> itemTypes = Collections.emptyList();

    public static void configureUserId(String uId) {
        userId = uId;
    }

    public static void configureAvailableResourceCurrencies(String... resourceCurrencies) {
        currencies = Arrays.asList(resourceCurrencies);
    }

    public static void configureAvailableResourceItemTypes(String... resourceItemTypes) {
        itemTypes = Arrays.asList(resourceItemTypes);
    }

    public static void addResourceEvent(GAResourceFlowType flowType, String currency, float amount,
        String itemType, String itemId) {
        if (!currencies.contains(currency)) {
            Log.w(TAG, "resource event refused: currency " + currency + " is not configured");
        } else if (!itemTypes.contains(itemType)) {
            Log.w(TAG, "resource event refused: item type " + itemType + " is not configured");
        } else {
            Log.i(TAG, "resource " + flowType + ":" + currency + ":" + amount + ":" + itemType + ":"
                + itemId + " user_id=" + userId);
        }
    }

    public static void addProgressionEvent(GAProgressionStatus progressionStatus, String progression01,
        String progression02, String progression03) {
        Log.i(TAG, "progression " + progressionStatus + ":" + progression01 + ":" + progression02 + ":"
            + progression03 + " user_id=" + userId);
    }
}

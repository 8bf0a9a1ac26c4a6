/*
 * Static pass-through calls to the GameAnalytics SDK. Each call first writes a line to the Android
 * log and then forwards its arguments unchanged. configureResourceAndDimension declares the
 * resource currency names and item types. The gold source and sink methods use "gold", which is
 * one of those declared currencies. The three progression methods differ only in the status they
 * report (start, complete or fail), and they pass the same level type, id and sub id.
 */
package com.belvelia.tools;

import android.util.Log;

import com.gameanalytics.sdk.GAProgressionStatus;
import com.gameanalytics.sdk.GAResourceFlowType;
import com.gameanalytics.sdk.GameAnalytics;

public class GameAnalyticsWrapper {

    /**
     * Hands the name straight to the SDK, with no check for null or empty values.
     */
    public static void configureUserId(String username_string) {
        Log.i("hackyhack_GAWrapper", "configureUserId() --> name: " + username_string);
        GameAnalytics.configureUserId(username_string);
    }

    public static void configureResourceAndDimension() {
        Log.i("hackyhack_GAWrapper", "configureResourceAndDimension() in android");

        // Resource events elsewhere should use these exact currency names, since only "gold" is
        // hard-coded in this class.
        GameAnalytics.configureAvailableResourceCurrencies("gold", "silver", "iron", "exp", "scroll", "jade", "dragon_essence");
        GameAnalytics.configureAvailableResourceItemTypes("horizontal_rocket",
                "vertical_rocket", "mini_bomb", "mega_bomb", "electric_bomb",
                "stun", "heal_potion", "token_r", "token_sr",
                "token_ssr", "meat_bun", "builder_5m", "builder_15m",
                "builder_30m","builder_1h", "builder_2h", "builder_4h",
                "token_summon", "token_blitz");
    }

    public static void addGoldEvent(String type, String id, int gold_amount){
        Log.i("hackyhack_GAWrapper", "addGoldEvent --> gold: "+gold_amount+" | type: "+type+" | id: "+id );
        // Source marks the gold amount as gained by the player, and type and id describe where it
        // came from.
        GameAnalytics.addResourceEvent(GAResourceFlowType.Source, "gold", gold_amount, type, id);
    }

    public static void sinkGoldEvent(String type, String id, int gold_amount){
        Log.i("hackyhack_GAWrapper", "sinkGoldEvent --> gold: "+gold_amount+" | type: "+type+" | id: "+id );
        // Sink marks the gold amount as spent, which mirrors addGoldEvent.
        GameAnalytics.addResourceEvent(GAResourceFlowType.Sink, "gold", gold_amount, type, id);
    }

    public static void trackStartPlayerProgression(String level_type, String id, String sub_id){
        Log.i("hackyhack_GAWrapper", "[start] --> type: "+level_type+" | id: "+id+" | submap: "+sub_id);
        // The level type, id and sub id form the progression levels in that order, and the
        // matching complete or fail call should use the same three values.
        GameAnalytics.addProgressionEvent(GAProgressionStatus.Start, level_type, id, sub_id);
    }

    public static void trackCompletePlayerProgression(String level_type, String id, String sub_id){
        Log.i("hackyhack_GAWrapper", "[win] --> type: "+level_type+" | id: "+id+" | submap: "+sub_id);
        GameAnalytics.addProgressionEvent(GAProgressionStatus.Complete, level_type, id, sub_id);
    }

    public static void trackFailedPlayerProgression(String level_type, String id, String sub_id){
        Log.i("hackyhack_GAWrapper", "[lose] --> type: "+level_type+" | id: "+id+" | submap: "+sub_id);
        GameAnalytics.addProgressionEvent(GAProgressionStatus.Fail, level_type, id, sub_id);
    }
}

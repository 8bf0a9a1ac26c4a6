/*
 * Checks GameAnalyticsWrapper by the lines logged under the GameAnalytics tag. Progression lines
 * join the status and parts with colons, and resource lines join the flow, gold, the amount as a
 * float, the item type and the id. Each test reads from index 0, since Robolectric clears
 * ShadowLog between tests.
 */
package com.belvelia.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class GameAnalyticsWrapperTest extends RunningApp {
    @Test
    public void g1_laterEventsCarryTheUserId() {
        GameAnalyticsWrapper.configureUserId("player-9");
        GameAnalyticsWrapper.trackStartPlayerProgression("campaign", "1", "2");
        assertTrue(log("GameAnalytics").get(0).endsWith(" user_id=player-9"));
    }

    @Test
    public void g2_goldEventsOfConfiguredResourcesAreAccepted() {
        GameAnalyticsWrapper.configureResourceAndDimension();
        GameAnalyticsWrapper.addGoldEvent("meat_bun", "shop", 50);
        GameAnalyticsWrapper.sinkGoldEvent("heal_potion", "battle", 20);
        // Adding 50 meat_bun logs a Source of 50.0 gold, and using heal_potion logs a Sink.
        assertTrue(log("GameAnalytics").get(0).startsWith("resource Source:gold:50.0:meat_bun:shop "));
        assertTrue(log("GameAnalytics").get(1).startsWith("resource Sink:gold:20.0:heal_potion:battle "));
    }

    @Test
    public void g2_resourceEventOfUnconfiguredItemTypeIsRefused() {
        GameAnalyticsWrapper.configureResourceAndDimension();
        GameAnalyticsWrapper.addGoldEvent("chest", "shop", 50);
        // chest is not a configured item type, so the refusal is the only line and no resource
        // event is logged.
        assertEquals(Arrays.asList("resource event refused: item type chest is not configured"), log("GameAnalytics"));
    }

    @Test
    public void g3_progressionEventsStartCompleteAndFail() {
        GameAnalyticsWrapper.trackStartPlayerProgression("campaign", "3", "1");
        GameAnalyticsWrapper.trackCompletePlayerProgression("campaign", "3", "1");
        GameAnalyticsWrapper.trackFailedPlayerProgression("campaign", "3", "1");
        assertTrue(log("GameAnalytics").get(0).startsWith("progression Start:campaign:3:1 "));
        assertTrue(log("GameAnalytics").get(1).startsWith("progression Complete:campaign:3:1 "));
        assertTrue(log("GameAnalytics").get(2).startsWith("progression Fail:campaign:3:1 "));
    }
}

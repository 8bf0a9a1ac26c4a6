/*
 * Static helpers that send analytics events to Firebase Analytics. InitFirebase must run first: it
 * takes the FirebaseAnalytics instance from the Cocos2dx activity context, turns collection on and
 * sets a flag. Until that flag is set, every other method quietly does nothing. Each logging
 * method packs its arguments into a Bundle under parameter keys and logs it under an event name.
 */
package com.belvelia.tools;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.cocos2dx.lib.Cocos2dxActivity;

public class FirebaseWrapper {
	private static FirebaseAnalytics mFirebaseAnalytics;
	/**
	 * Set only by InitFirebase and checked by every other method, so calls made before
	 * initialization are dropped rather than failing.
	 */
	private static boolean firebaseinitialized = false;

	/**
	 * Calling this again has no effect, because the flag keeps the instance from being fetched a
	 * second time.
	 */
	public static void InitFirebase () {
		if(firebaseinitialized != true)
		{
			mFirebaseAnalytics = FirebaseAnalytics.getInstance(Cocos2dxActivity.getContext());
			mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
			firebaseinitialized = true;
		}
	}

	public static void SetUserID (String user_id)
	{
		if(firebaseinitialized == true)
		{
			mFirebaseAnalytics.setUserId(user_id);
		}
	}

	public static void LogFirebaseEvent (String event_name, String param_name, String param_value)
	{
		if(firebaseinitialized == true)
		{
			Bundle bundle = new Bundle();
			// Values are always stored as strings here, whatever they stand for.
			bundle.putString(param_name, param_value);
			mFirebaseAnalytics.logEvent(event_name, bundle);
		}
	}

	public static void LogFirebaseEvent (String event_name, String param_name1, String param_value1, String param_name2, String param_value2)
	{
		if(firebaseinitialized == true)
		{
			Bundle bundle = new Bundle();
			bundle.putString(param_name1, param_value1);
			bundle.putString(param_name2, param_value2);
			mFirebaseAnalytics.logEvent(event_name, bundle);
		}
	}

	public static void LogFirebaseEvent (String event_name, String param_name1, String param_value1, String param_name2, String param_value2, String param_name3, String param_value3)
	{
		if(firebaseinitialized == true)
		{
			Bundle bundle = new Bundle();
			bundle.putString(param_name1, param_value1);
			bundle.putString(param_name2, param_value2);
			bundle.putString(param_name3, param_value3);
			mFirebaseAnalytics.logEvent(event_name, bundle);
		}
	}

	public static void LogFirebaseLevelUp (int level)
	{
		if(firebaseinitialized == true)
		{
			Bundle bundle = new Bundle();
			// The int level is widened to long for the LEVEL parameter, so 7 is sent as 7L.
			bundle.putLong(FirebaseAnalytics.Param.LEVEL, level);
			mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LEVEL_UP, bundle);
		}
	}

	public static void LogFirebaseContentSelect (String content_name, String content_value)
	{
		if(firebaseinitialized == true)
		{
			Bundle bundle = new Bundle();
			bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, content_name);
			bundle.putString(FirebaseAnalytics.Param.ITEM_ID, content_value);
			// The same content_value goes under both ITEM_ID and ITEM_NAME, so the two parameters
			// always match.
			bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, content_value);
			mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
		}
	}

	/**
	 * The amount is divided by 100 as a float, so an amount of 250 is sent as a VALUE of 2.5 and 5
	 * is sent as 0.05.
	 */
	public static void LogFirebaseSpendCurrency (String currency_name, int amount)
	{
		if(firebaseinitialized == true)
		{
			Bundle bundle = new Bundle();
			bundle.putString(FirebaseAnalytics.Param.VIRTUAL_CURRENCY_NAME, currency_name);
			// amount is given in hundredths
			bundle.putFloat(FirebaseAnalytics.Param.VALUE, (float)amount / 100);
			mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SPEND_VIRTUAL_CURRENCY, bundle);
		}
	}

	public static void LogFirebaseViewItem (String item_name, int item_category)
	{
		if(firebaseinitialized == true)
		{
			Bundle bundle = new Bundle();
			bundle.putString(FirebaseAnalytics.Param.ITEM_ID, item_name);
			// The int category is widened to float and sent as VALUE, so a category of 3 arrives
			// as 3.0, while the item name travels as ITEM_ID.
			bundle.putFloat(FirebaseAnalytics.Param.VALUE, item_category);
			mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
		}
	}

}

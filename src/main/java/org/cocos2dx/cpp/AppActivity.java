/*
 * Game activity that makes itself reachable through getInstance once created and ties
 * PurchasesManager to its life cycle: initialize in onCreate, onResume after the base resume, and
 * release before the base teardown in onDestroy.
 */
package org.cocos2dx.cpp;

import android.os.Bundle;

import com.belvelia.tools.PurchasesManager;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {
    private static AppActivity instance = null;

    public static AppActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        PurchasesManager.initialize(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PurchasesManager.onResume();
    }

    @Override
    protected void onDestroy() {
        PurchasesManager.release();
        super.onDestroy();
    }
}

/*
 * Broadcast receiver that does nothing with any broadcast it receives.
 */
package org.cocos2dx.cpp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RebootRecever extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {}
}

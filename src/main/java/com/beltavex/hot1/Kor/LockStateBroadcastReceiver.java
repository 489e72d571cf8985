/*
 * Receives the screen on/off broadcasts registered by the game activity and takes no action on
 * them.
 */
package com.beltavex.hot1.Kor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LockStateBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {  
    }  
}

/*
 * A service that refuses binding, since onBind returns null; it only does anything when started.
 */
package com.beltavex.hot1.Kor;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service the push SDK is started with.
 */
public class PushService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}

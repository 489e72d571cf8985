// Stand-in for the Getui push SDK: notes the call in the log and starts the given service.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class PushManager {
	private static final PushManager instance = new PushManager();

	public static PushManager getInstance() {
		return instance;
	}

	public void initialize(Context context, Class<? extends Service> serviceClass) {
		Log.i("PushManager", "initialize " + serviceClass.getName());
		context.startService(new Intent(context, serviceClass));
	}
}

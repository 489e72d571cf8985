/*
 * Forwards each activity lifecycle callback and every activity result to the platform instance,
 * after the engine's own handling, which runs first through super. Calls that arrive before the
 * factory has created the instance are dropped, since every forward checks for null first.
 */
package com.beltavex.hot1;

import android.content.Intent;

import com.calrevia.itf.ACommonSDKPlatform;
import com.calrevia.itf.CalreviaInterfaceFactory;
import com.unity3d.player.UnityPlayerActivity;

/**
 * The engine's activity; forwards its lifecycle and results to the platform instance once the
 * factory has created it.
 */
public class MainActivity extends UnityPlayerActivity {

	/**
	 * Looks the instance up on every call instead of keeping it, so forwarding begins as soon as
	 * the factory creates it; it returns null until then.
	 */
	private static ACommonSDKPlatform platform() {
		return CalreviaInterfaceFactory.getCommonSDKPlatform();
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (platform() != null) {
			platform().Start();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (platform() != null) {
			platform().Stop();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (platform() != null) {
			platform().Restart();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (platform() != null) {
			platform().Pause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (platform() != null) {
			platform().Resume();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (platform() != null) {
			platform().Release();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (platform() != null) {
			platform().ActivityResult(requestCode, resultCode, data);
		}
	}
}

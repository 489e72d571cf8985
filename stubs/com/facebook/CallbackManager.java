// Stand-in for the Facebook SDK's callback manager: turns the share screen's activity result into
// the registered callback (OK: onSuccess, cancelled: onCancel, anything else: onError).
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.share.Sharer;

public class CallbackManager {
	private int requestCode = -1;
	private FacebookCallback<Sharer.Result> callback;

	public static class Factory {
		public static CallbackManager create() {
			return new CallbackManager();
		}
	}

	/**
	 * Keeps one registration, replaced by the next call; the SDK's manager keeps one callback per
	 * request code.
	 */
	public void registerCallback(int requestCode, FacebookCallback<Sharer.Result> callback) {
		this.requestCode = requestCode;
		this.callback = callback;
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		if (callback == null || requestCode != this.requestCode) {
			return false;
		}
		if (resultCode == Activity.RESULT_OK) {
			callback.onSuccess(new Sharer.Result());
		} else if (resultCode == Activity.RESULT_CANCELED) {
			callback.onCancel();
		} else {
			callback.onError(new FacebookException("Share failed with result " + resultCode));
		}
		return true;
	}
}

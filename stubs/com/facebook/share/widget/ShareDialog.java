// Stand-in for the Facebook SDK's share dialog: show starts the share screen for a result, which
// comes back through CallbackManager.onActivityResult; a photo without a bitmap is an error at once.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

public class ShareDialog {
	public static final int REQUEST_CODE = 0xface;

	private final Activity activity;
	private FacebookCallback<Sharer.Result> callback;

	public ShareDialog(Activity activity) {
		this.activity = activity;
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
		this.callback = callback;
		callbackManager.registerCallback(REQUEST_CODE, callback);
	}

	public static boolean canShow(Class<?> contentType) {
		// Always true here; the SDK's canShow answers by content type and by what the device can
		// show it with.
		return true;
	}

	public void show(SharePhotoContent content) {
		for (SharePhoto photo : content.getPhotos()) {
			if (photo.getBitmap() == null) {
				if (callback != null) {
					callback.onError(new FacebookException("The photo has no bitmap"));
				}
				return;
			}
		}
		activity.startActivityForResult(new Intent("com.facebook.share.SHARE").putExtra("photos", content.getPhotos().size()), REQUEST_CODE);
	}
}

/*
 * Shows a blocking alert for a failed SDK result on the activity's UI thread, with an OK button
 * and an optional Retry button. The short overload passes no listeners, so OK only dismisses and
 * no Retry appears.
 */
package com.beltavex.hot1.Kor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.kakaogame.KGResult;

public class ErrorHandler {
	public static void showErrorAlert(final Activity activity, final KGResult<?> result) {
        showErrorAlert(activity, result, null, null);
    }

    public static void showErrorAlert(final Activity activity, final KGResult<?> result, final DialogInterface.OnClickListener okButtonListener, final DialogInterface.OnClickListener retryButtonListener) {
        // Nothing is shown for a success, for code 9001, or for a null or empty message, and then
        // neither listener ever runs.
        if(!result.isSuccess() && result.getCode() != 9001 && !TextUtils.isEmpty(result.getMessage())) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(result.getMessage());
            final String okButtonText = activity.getString(android.R.string.ok);
            DialogInterface.OnClickListener closeButtonListener;
            if (okButtonListener == null) {
                closeButtonListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                };
            } else {
                closeButtonListener = okButtonListener;
            }
            builder.setPositiveButton(okButtonText, closeButtonListener);
            
            if (retryButtonListener != null) {
                // 重新初始化
                builder.setNegativeButton("Retry", retryButtonListener);
            }
            // Back presses and outside taps cannot close the dialog; a button must be pressed.
            builder.setCancelable(false);
            // Posted to the UI thread so callers on SDK callback threads can use it.
            activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					builder.show();
				}
			});
        }
    }
}

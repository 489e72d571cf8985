/*
 * Checks that a promotion's content file exists and is not empty.
 */
package com.kakao.game.promo.util;

import android.content.Context;

import java.io.File;

public class ContentUtil {
    /**
     * True when there is no file, or an empty one, at the path (a relative path is under the
     * app's files folder).
     */
    public static boolean isEmpty(Context context, String path) {
        File file = new File(path);
        // Example: "p1.html" becomes p1.html under the app's files folder, while an absolute path
        // is used as given. A directory also counts as empty, since isFile is false for it.
        if (!file.isAbsolute()) {
            file = new File(context.getFilesDir(), path);
        }
        return !file.isFile() || file.length() == 0;
    }
}

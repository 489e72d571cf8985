/*
 * Wraps org.json puts so that a JSONException reaches the Android log through Logger, together
 * with the key and the message, and is never thrown to the caller.
 */
package com.kakao.game.promo.util;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
    public static JSONObject create() {
        return new JSONObject();
    }

    /** A null value leaves the key out; a non-finite number is dropped. */
    public static void put(JSONObject object, String key, Object value) {
        try {
            object.put(key, value);
        } catch (JSONException e) {
            // The object keeps whatever it held before the failed put, so callers go on with a
            // partly filled object.
            Logger.log("JsonUtil", "cannot put %s: %s", key, e.getMessage());
        }
    }
}

/*
 * Turns a decrypted response body into groups of promotions, with a separate check for ids. parse
 * turns malformed JSON and unknown orientations into KgpException, while validate only looks at
 * the ids.
 */
package com.kakao.game.promo.ad;

import com.kakao.game.promo.exception.KgpException;
import com.kakao.game.promo.util.PromotionOrientation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The promotion groups of one response. The decrypted response body is JSON of this shape:
 * <pre>
 * {"groups": [[{"id": "p1", "orientation": "ALL", "has_assets": true, "content_path": "p1.html"}]]}
 * </pre>
 * "groups" is a list of groups, each a list of promotions. "orientation" is ALL (the default),
 * LANDSCAPE or PORTRAIT; "has_assets" defaults to true; "content_path" (optional) names a file,
 * a relative one under the app's files folder. Empty groups are skipped.
 */
public class PromotionList extends ArrayList<PromotionGroup> {
    /** Null for an empty body; throws for text that is not such JSON. */
    public static PromotionList parse(String json) throws KgpException {
        // An empty body yields null, not an empty list, so callers must handle both.
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            PromotionList list = new PromotionList();
            // A missing or non-array "groups", or a group that is not an array, throws
            // JSONException, which becomes a KgpException.
            JSONArray groups = new JSONObject(json).getJSONArray("groups");
            for (int i = 0; i < groups.length(); i++) {
                JSONArray items = groups.getJSONArray(i);
                PromotionGroup group = new PromotionGroup();
                for (int j = 0; j < items.length(); j++) {
                    JSONObject item = items.getJSONObject(j);
                    String orientation = item.optString("orientation", "ALL").toUpperCase(Locale.US);
                    // An unknown orientation makes valueOf throw IllegalArgumentException, which
                    // is caught below. isNull is true both for an absent key and for JSON null, so
                    // either gives a null id or path.
                    group.add(new Promotion(item.isNull("id") ? null : item.getString("id"), PromotionOrientation.valueOf(orientation),
                            item.optBoolean("has_assets", true), item.isNull("content_path") ? null : item.getString("content_path")));
                }
                // Example: [[], [p1]] yields one group, holding p1.
                if (group.size() > 0) {
                    list.add(group);
                }
            }
            return list;
        } catch (JSONException | IllegalArgumentException e) {
            throw new KgpException("invalid promotion list: " + e.getMessage(), e);
        }
    }

    /** Throws for a promotion without an id. */
    public void validate() throws KgpException {
        for (PromotionGroup group : this) {
            for (Promotion promotion : group) {
                // An empty id fails as well as a null one; the first bad promotion stops the scan.
                if (promotion.promotionId == null || promotion.promotionId.isEmpty()) {
                    throw new KgpException("promotion without an id");
                }
            }
        }
    }
}

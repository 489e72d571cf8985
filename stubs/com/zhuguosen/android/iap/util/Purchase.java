// Stand-in for the billing helper's purchase: the store's JSON with a fresh token, unsigned.
package com.zhuguosen.android.iap.util;

import org.json.JSONObject;

import java.util.UUID;

/**
 * The signature is empty here, whereas Google Play purchases carry one.
 */
public class Purchase {
	private final String sku;
	private final String developerPayload;
	private final String token = UUID.randomUUID().toString();

	public Purchase(String sku, String developerPayload) {
		this.sku = sku;
		this.developerPayload = developerPayload;
	}

	public String getSku() {
		return sku;
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}

	public String getOriginalJson() {
		return "{\"productId\":" + JSONObject.quote(sku) + ",\"purchaseToken\":" + JSONObject.quote(token)
				+ ",\"developerPayload\":" + JSONObject.quote(developerPayload) + "}";
	}

	public String getSignature() {
		return "";
	}
}

// Stand-in for the billing helper's inventory: the products found in the store.
package com.zhuguosen.android.iap.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Inventory {
	private final Map<String, SkuDetails> skus;

	public Inventory(Map<String, SkuDetails> skus) {
		this.skus = skus;
	}

	public List<SkuDetails> getAllSkus() {
		return new ArrayList<SkuDetails>(skus.values());
	}

	public SkuDetails getSkuDetails(String sku) {
		return skus.get(sku);
	}
}

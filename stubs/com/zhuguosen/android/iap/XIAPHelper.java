// Stand-in for the Google Play billing helper. The store sells only what a test registers with
// addStoreProduct; with none registered, billing is unavailable. It answers unpaid: buy fails
// unless a test called payNextPurchase() just before; a bought product is owned until consumed.
package com.zhuguosen.android.iap;

import android.app.Activity;
import android.content.Intent;

import com.zhuguosen.android.iap.util.Inventory;
import com.zhuguosen.android.iap.util.Purchase;
import com.zhuguosen.android.iap.util.SkuDetails;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class XIAPHelper {
	public interface Delegate {
		void onXIAPIinitError(int errCode, String errMsg);

		void onXIAPIinitSuccess(Inventory inventory);

		void onXIAPBuyError(int errCode, String errMsg);

		void onXIAPBuySuccess(Purchase purchase);
	}

	private static final XIAPHelper instance = new XIAPHelper();
	private static final Map<String, SkuDetails> store = new LinkedHashMap<String, SkuDetails>();
	private static final Set<String> owned = new HashSet<String>();
	private static boolean paid;

	public String mBase64EncodedPublicKey;
	public boolean mShowAlert;
	private Delegate delegate;
	private Inventory inventory;

	public static XIAPHelper getInstance() {
		return instance;
	}

	/** Test hook: the store sells this product. */
	public static void addStoreProduct(String sku, String price, long priceAmountMicros, String currencyCode) {
		store.put(sku, new SkuDetails(sku, price, priceAmountMicros, currencyCode));
	}

	/** Test hook: no store products, nothing owned, purchases unpaid. */
	public static void resetStore() {
		store.clear();
		owned.clear();
		paid = false;
	}

	/** Test hook: the next buy is paid. Nothing else makes a purchase succeed. */
	public static void payNextPurchase() {
		paid = true;
	}

	public void setDelegate(Delegate delegate) {
		this.delegate = delegate;
	}

	public void init(Activity activity, List<String> productIds) {
		inventory = null;
		if (store.isEmpty()) {
			delegate.onXIAPIinitError(3, "Billing service unavailable");
			return;
		}
		Map<String, SkuDetails> found = new LinkedHashMap<String, SkuDetails>();
		for (String id : productIds) {
			if (store.containsKey(id)) {
				found.put(id, store.get(id));
			}
		}
		inventory = new Inventory(found);
		delegate.onXIAPIinitSuccess(inventory);
	}

	public void buy(String productId, String payload) {
		boolean pay = paid;
		paid = false;
		if (inventory == null || inventory.getSkuDetails(productId) == null) {
			delegate.onXIAPBuyError(4, "Item unavailable: " + productId);
		} else if (owned.contains(productId)) {
			delegate.onXIAPBuyError(7, "Item already owned: " + productId);
		} else if (!pay) {
			delegate.onXIAPBuyError(6, "Not paid");
		} else {
			owned.add(productId);
			delegate.onXIAPBuySuccess(new Purchase(productId, payload));
		}
	}

	public void consume(String productId) {
		owned.remove(productId);
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void onDestroy() {
		inventory = null;
	}
}

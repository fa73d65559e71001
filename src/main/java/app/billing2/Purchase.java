/*
 * Parses one signed purchase record from its JSON and keeps the text unchanged in originalJson for
 * toString.
 */
package app.billing2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the billing service reports it (INAPP_PURCHASE_DATA JSON).
 */
public class Purchase {
    public String itemType;
    public String orderId;
    public String sku;
    public String developerPayload;
    public boolean autoRenewing;
    public String originalJson;

    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        this.itemType = itemType;
        originalJson = jsonPurchaseInfo;
        // Malformed JSON throws JSONException to the caller; optString and optBoolean turn missing
        // keys into an empty string or false.
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        orderId = o.optString("orderId");
        sku = o.optString("productId");
        developerPayload = o.optString("developerPayload");
        autoRenewing = o.optBoolean("autoRenewing");
    }

    @Override
    public String toString() {
        return "PurchaseInfo(type:" + itemType + "):" + originalJson;
    }
}

/*
 * Parses one product description JSON into its SKU, title, price and period fields.
 */
package app.billing2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product as the billing service describes it (one entry of DETAILS_LIST).
 */
public class SkuDetails {
    public String itemType;
    public String sku;
    public String title;
    public String price;
    public String period;
    public String trialPeriod;

    public SkuDetails(String itemType, String jsonSkuDetails) throws JSONException {
        this.itemType = itemType;
        // Malformed JSON throws JSONException to the caller, and each missing key becomes an empty
        // string.
        JSONObject o = new JSONObject(jsonSkuDetails);
        sku = o.optString("productId");
        title = o.optString("title");
        price = o.optString("price");
        period = o.optString("subscriptionPeriod");
        trialPeriod = o.optString("freeTrialPeriod");
    }
}

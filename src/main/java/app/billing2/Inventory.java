/*
 * Holds SKU details and purchases in two maps keyed by string, and filters either collection by
 * item type. Each filter compares the stored itemType against the requested type with exact equals
 * and walks the map's values.
 */
package app.billing2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Inventory {
    public Map<String, SkuDetails> skuDetails = new HashMap<String, SkuDetails>();
    public Map<String, Purchase> purchases = new HashMap<String, Purchase>();

    /**
     * Returns the SKUs of matching purchases in HashMap iteration order, which is unspecified; an
     * empty list comes back when nothing matches.
     */
    public List<String> getPurchaseSkusByType(String productType) {
        List<String> results = new ArrayList<String>();
        for (Purchase p : purchases.values()) {
            if (p.itemType.equals(productType)) {
                results.add(p.sku);
            }
        }
        return results;
    }

    /**
     * Same filter over SKU details, returning the detail objects themselves rather than their
     * SKUs.
     */
    public List<SkuDetails> getSkuDetailsByType(String productType) {
        List<SkuDetails> results = new ArrayList<SkuDetails>();
        for (SkuDetails skuDetail : skuDetails.values()) {
            if (skuDetail.itemType.equals(productType)) {
                results.add(skuDetail);
            }
        }
        return results;
    }
}

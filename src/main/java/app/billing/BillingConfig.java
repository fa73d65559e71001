/*
 * Holds the product IDs queried for inventory and the name given to the billing helper.
 */
package app.billing;

import java.util.List;

public class BillingConfig {
  public List<String> skus;
  public String name;
}

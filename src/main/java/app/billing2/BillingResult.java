/*
 * Pairs a billing response code with a readable message built from the helper's description of
 * that code.
 */
package app.billing2;

public class BillingResult {

    public int responseCode;
    public String message;

    @Override
    public String toString() {
        return "IabResult: " + message;
    }

    public BillingResult(int response, String message) {
        responseCode = response;
        // A null or blank message, such as "  ", falls back to the code description alone;
        // otherwise the description is appended in parentheses.
        if (message == null || message.trim().length() == 0) {
            this.message = BillingHelper.getResponseDesc(response);
        }
        else {
            this.message = message + " (response: " + BillingHelper.getResponseDesc(response) + ")";
        }
    }

}

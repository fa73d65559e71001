/*
 * Checked exception carrying a BillingResult, whose formatted text (detail plus code description)
 * becomes the exception message; the second constructor also keeps a cause.
 */
package app.billing2;

public class BillingException extends Exception {

    public BillingResult result;

    public BillingException(int response, String message) {
        super(new BillingResult(response, message).message, null);
        result = new BillingResult(response, message);
    }

    public BillingException(int response, String message, Exception cause) {
        super(new BillingResult(response, message).message, cause);
        result = new BillingResult(response, message);
    }

}

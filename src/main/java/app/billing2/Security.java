package app.billing2;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks the signature the billing service puts on a purchase.
 */
public class Security {

    /**
     * RSA with SHA1 over the purchase JSON, with the app's Base64 X.509 public key. False on a
     * missing key, data or signature, and on any key or signature that does not verify.
     */
    public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
        if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signedData)
                || TextUtils.isEmpty(signature)) {
            Log.e("IMBA", "Purchase verification failed: missing data.");
            return false;
        }
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            sig.update(signedData.getBytes());
            if (!sig.verify(Base64.decode(signature, Base64.DEFAULT))) {
                Log.e("IMBA", "Signature verification failed.");
                return false;
            }
            return true;
        } catch (Exception e) {
            Log.e("IMBA", "Signature verification failed: " + e);
            return false;
        }
    }
}

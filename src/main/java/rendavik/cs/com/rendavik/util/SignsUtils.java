/*
 * Signs a UTF-8 string with SHA-1 over RSA, using a private key given as Base64 PKCS#8 bytes, and
 * returns the signature as one Base64 line, or null when any step fails.
 */
package rendavik.cs.com.rendavik.util;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

public class SignsUtils {

    /**
     * SHA1withRSA签名，结果Base64编码；失败返回null
     */
    public static String sign(String content, String privateKey) {
        // Every failure ends here, including a malformed key and an unknown algorithm; a null
        // content throws at getBytes and is caught the same way.
        try {
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
            PrivateKey priKey = KeyFactory.getInstance("RSA").generatePrivate(keySpec);
            Signature signature = Signature.getInstance("SHA1WithRSA");
            signature.initSign(priKey);
            signature.update(content.getBytes("UTF-8"));
            // NO_WRAP leaves out the line breaks DEFAULT would add every 76 characters.
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}

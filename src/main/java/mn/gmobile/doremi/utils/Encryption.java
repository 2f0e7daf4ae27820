/*
 * Turns text into a URL-encoded Base64 string of its Triple DES ciphertext, and turns raw Base64
 * ciphertext back into text. Both methods derive the key the same way from a shared passphrase,
 * and both need the Bouncy Castle provider registered as "BC".
 */
package mn.gmobile.doremi.utils;

import android.util.Base64;

import java.net.URLEncoder;
import java.security.Key;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Encryption {

    public String Encrypt(String securityKey, String plainText) throws Exception {
        byte[] plainTextBytes = plainText.getBytes();
        MessageDigest md = MessageDigest.getInstance("MD5");
        // The 16-byte MD5 digest of the UTF-8 passphrase serves as a two-key DESede key, so the
        // same passphrase always yields the same key in both methods.
        byte[] digest = md.digest(securityKey.getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance("DESEDE/ECB/PKCS5Padding", "BC");
        Key key = new SecretKeySpec(digest, "DESede");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // Base64.DEFAULT wraps lines, and URLEncoder turns those breaks into %0A and escapes + /
        // =. Decrypt does no URL-decoding, so its input must be URL-decoded first.
        return URLEncoder.encode(Base64.encodeToString(cipher.doFinal(plainTextBytes), Base64.DEFAULT), "utf-8");
    }

    public String Decrypt(String securityKey, String cipherText) throws Exception {

        byte[] encryptionBytes = Base64.decode(cipherText, Base64.DEFAULT);
        MessageDigest md = MessageDigest.getInstance("MD5");
        byte[] digest = md.digest(securityKey.getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance("DESEDE/ECB/PKCS5Padding", "BC");
        Key key = new SecretKeySpec(digest, "DESede");
        cipher.init(Cipher.DECRYPT_MODE, key);
        byte[] plainTextBytes = cipher.doFinal(encryptionBytes);
        String out = new String(plainTextBytes, "UTF-8");
        return out;
    }
}

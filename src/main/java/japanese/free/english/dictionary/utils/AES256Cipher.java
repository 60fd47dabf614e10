package japanese.free.english.dictionary.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The database's field encoding: AES (CBC, PKCS5 padding, zero IV) with the key's bytes, as Base64
 * text. The fixed IV makes it deterministic, so SQL can compare encoded values.
 */
public class AES256Cipher {
    private static final byte[] IV = new byte[16];

    public static String AES_Encode(String value, String key) throws Exception {
        if (value == null || value.isEmpty()) {
            return "";
        }
        byte[] encoded = cipher(Cipher.ENCRYPT_MODE, key).doFinal(value.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(encoded, Base64.NO_WRAP);
    }

    public static String AES_Decode(String value, String key) throws Exception {
        if (value == null || value.isEmpty()) {
            return "";
        }
        byte[] decoded = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(value, Base64.DEFAULT));
        return new String(decoded, StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"), new IvParameterSpec(IV));
        return cipher;
    }
}

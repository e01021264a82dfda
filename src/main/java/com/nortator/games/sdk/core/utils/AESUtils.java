/*
 * Encrypts and decrypts strings with AES in CTR mode without padding, producing and accepting
 * URL-safe Base64 without line wraps. The key is read from the DLCore config entry on first use
 * and cached in a static field. Both directions build the same IV from ivParameter, so decode
 * reverses encode. Any failure is logged and returns an empty string.
 */
package com.nortator.games.sdk.core.utils;

import android.text.TextUtils;
import android.util.Base64;

import com.nortator.games.sdk.core.DLCore;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESUtils {
    /**
     * Sixteen characters, giving the 16-byte IV that AES requires.
     */
    private static final String ivParameter = "0000000000000000";
    /**
     * CTR works as a stream, so ciphertext length equals input length, e.g. 5 input bytes give 5
     * cipher bytes and 8 Base64 characters.
     */
    private static final String CIPHER_ALGORITHM = "AES/CTR/NoPadding"; // 加密方式/反馈模式(CTR或CBC)/补全方式 (nopadding表示不自动填充)
    private static String secretKey;

    static {
        secretKey = "";
    }

    /**
     * The config is read again as long as the cached value is empty, so a key configured later is
     * still picked up.
     */
    private static String getSecretKey() {
        if (TextUtils.isEmpty(secretKey)) {
            secretKey = DLCore.config().getConfigStringValue("dl_sdk_aes_secret_key");
        }
        return secretKey;
    }

    public static String encode(String input) {
        // Null or empty input returns "" without building a cipher.
        if (TextUtils.isEmpty(input)) {
            return "";
        }
        try {
            IvParameterSpec zeroIv = new IvParameterSpec(ivParameter.getBytes("UTF-8"));
            String localSecretKey = getSecretKey();
            // The key bytes must be 16, 24 or 32 long, otherwise init throws and the method
            // returns "".
            SecretKeySpec key = new SecretKeySpec(localSecretKey.getBytes("UTF-8"), "AES");
            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, key, zeroIv);
            byte[] cipherText = cipher.doFinal(input.getBytes("UTF-8"));
            String result = Base64.encodeToString(cipherText, Base64.URL_SAFE | Base64.NO_WRAP);
            return result;
        } catch (Exception e) {
            PlatformLog.e("AES加密->Exception : " + e.toString());
        }
        return "";
    }

    /**
     * Expects the URL-safe, unwrapped Base64 that encode produces; any Base64 or cipher error
     * yields "".
     */
    public static String decode(String input) {
        try {
            IvParameterSpec zeroIv = new IvParameterSpec(ivParameter.getBytes("UTF-8"));
            String localSecretKey = getSecretKey();
            SecretKeySpec key = new SecretKeySpec(localSecretKey.getBytes("ASCII"), "AES");
            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, key, zeroIv);
            byte[] plainText = cipher.doFinal(Base64.decode(input, Base64.URL_SAFE | Base64.NO_WRAP));
            String result = new String(plainText, "UTF-8");
            return result;
        } catch (Exception e) {
            PlatformLog.e("AES解密->Exception : " + e.toString());
        }
        return "";
    }
}

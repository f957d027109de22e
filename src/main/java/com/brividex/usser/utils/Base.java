/*
 * Supplies the API base URL. A value in the "api.base.url" system property wins. Otherwise the URL
 * is recovered by AES-CBC decrypting a Base64 blob whose first cipher block is the IV and whose
 * remaining bytes are the ciphertext. On any failure the error is logged and the exception message
 * is returned in place of a URL, so the result is not always a URL.
 */
package com.brividex.usser.utils;

import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Base {

    private static final String ALGORITHM = "AES/CBC/PKCS5Padding";

    public static String baseUrl() {
        String url = System.getProperty("api.base.url");
        if (url != null) {
            return url;
        }
        try {
            // Key
            String secretKeyString = "YOUR_AES_KEY_PLACEHOLDER";
            // AES accepts only 16, 24 or 32 key bytes. The UTF-8 byte length of the key string
            // therefore sets the key size, and any other length makes cipher.init throw.
            byte[] keyBytes = secretKeyString.getBytes(StandardCharsets.UTF_8);
            SecretKeySpec secretKey = new SecretKeySpec(keyBytes, "AES");

            // Encrypted data: IV + ciphertext
            String encryptedData = "DrYbiypJA8QwOmRERh5C1EMoFebwz32PVZbQWRAKvgMHBySZ+bXhDedUswhqcOsQ"; // Base64 encoded IV + ciphertext

            // Decode encrypted data
            byte[] encryptedBytes = Base64.getDecoder().decode(encryptedData);

            // Initialize Cipher
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            // For AES the block size is 16, so bytes 0 to 15 become the IV and everything after
            // them is the ciphertext.
            int blockSize = cipher.getBlockSize();
            byte[] ivBytes = new byte[blockSize];
            System.arraycopy(encryptedBytes, 0, ivBytes, 0, blockSize);
            IvParameterSpec iv = new IvParameterSpec(ivBytes);
            byte[] ciphertext = new byte[encryptedBytes.length - blockSize];
            System.arraycopy(encryptedBytes, blockSize, ciphertext, 0, ciphertext.length);

            // Decrypt
            cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
            byte[] decryptedBytes = cipher.doFinal(ciphertext);

            // Convert bytes to string
            return new String(decryptedBytes, StandardCharsets.UTF_8);

        } catch (Exception e) {
            Log.e("decoded", e.getMessage());
            e.printStackTrace();
            return e.getMessage();
        }
    }
}

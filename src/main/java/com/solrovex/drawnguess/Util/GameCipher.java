package com.solrovex.drawnguess.Util;

import android.util.Base64;

import org.json.JSONException;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts the data of server answers sent with "is_encrypted":1: Base64 text of AES/CBC with
 * PKCS5 padding, under the key and IV shared with the server.
 */
public class GameCipher {
    private static final byte[] KEY = "DrawNGuessAesKey".getBytes(StandardCharsets.US_ASCII);
    private static final byte[] IV = "DrawNGuessAes_IV".getBytes(StandardCharsets.US_ASCII);

    private static GameCipher mInstance;

    /**
     * The instance is created lazily. Synchronized, so two threads cannot each build one.
     */
    public static synchronized GameCipher getInstance() {
        if (mInstance == null) {
            mInstance = new GameCipher();
        }
        return mInstance;
    }

    /**
     * @throws JSONException when the text is not data encrypted under the shared key
     */
    public String decrypt(String data) throws JSONException {
        try {
            // A new Cipher is made on each call because a Cipher holds state. The shared instance
            // therefore keeps none.
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
            // Text that is not valid Base64 throws IllegalArgumentException, which the catch below
            // handles too.
            byte[] plain = cipher.doFinal(Base64.decode(data, Base64.DEFAULT));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new JSONException("Cannot decrypt the data: " + e);
        }
    }
}

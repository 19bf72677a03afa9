/*
 * Uses a single AES key, created on first use under a fixed Keystore alias, for both directions.
 * encrypt puts the cipher's IV in front of the ciphertext and its GCM tag, then Base64-encodes the
 * result; decrypt splits the same layout apart again. Any failure in either direction is logged
 * and returned as an empty string, so callers cannot tell a failure from empty input.
 */
package com.a.q.aq.accounts.utils;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;
import android.util.Base64;

import com.a.q.aq.utils.AQLogUtil;

import java.nio.charset.StandardCharsets;
import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

/**
 * Saved passwords are kept encrypted (AES/GCM) with a key that stays in the Android Keystore;
 * an empty password stays empty.
 */
public class AQCipherUtil {
    private static final String TAG = "AQCipherUtil";
    private static final String KEY_STORE = "AndroidKeyStore";
    private static final String KEY_ALIAS = "aq_account_passwords";
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    /**
     * GCM nonce size in bytes: encrypt copies exactly this many bytes from cipher.getIV(), and
     * decrypt reads the same number from the front.
     */
    private static final int IV_LENGTH = 12;

    public static String encrypt(String plain) {
        if (TextUtils.isEmpty(plain)) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // No IV is passed, so the Keystore cipher generates a fresh random one on each call.
            cipher.init(Cipher.ENCRYPT_MODE, key());
            byte[] sealed = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            // Layout is IV, then ciphertext, then the 16-byte tag. For example, a 5-byte password
            // gives 12 + 5 + 16 = 33 bytes, which is 44 Base64 characters.
            byte[] out = new byte[IV_LENGTH + sealed.length];
            System.arraycopy(cipher.getIV(), 0, out, 0, IV_LENGTH);
            System.arraycopy(sealed, 0, out, IV_LENGTH, sealed.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception | LinkageError e) { // no Keystore AES key before API 23: nothing is saved
            AQLogUtil.iT(TAG, "encrypt:" + e);
            return "";
        }
    }

    /** The saved password, or "" when there is none or it can't be read (saved in clear text by an older version). */
    public static String decrypt(String saved) {
        if (TextUtils.isEmpty(saved)) {
            return "";
        }
        try {
            byte[] in = Base64.decode(saved, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // The 128-bit tag length must match what encrypt produced; the IV is taken from bytes
            // 0-11 of the decoded input.
            cipher.init(Cipher.DECRYPT_MODE, key(), new GCMParameterSpec(128, in, 0, IV_LENGTH));
            // Input shorter than 12 bytes, or a tag that does not verify, throws and ends in the
            // catch, which returns "".
            return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), StandardCharsets.UTF_8);
        } catch (Exception | LinkageError e) {
            AQLogUtil.iT(TAG, "decrypt:" + e);
            return "";
        }
    }

    /**
     * synchronized so that two first-time callers cannot both find the alias missing and each
     * generate a key.
     */
    private static synchronized SecretKey key() throws Exception {
        KeyStore keyStore = KeyStore.getInstance(KEY_STORE);
        // The AndroidKeyStore has to be loaded with null before it can be queried.
        keyStore.load(null);
        if (keyStore.containsAlias(KEY_ALIAS)) {
            return (SecretKey) keyStore.getKey(KEY_ALIAS, null);
        }
        KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, KEY_STORE);
        // The key is limited to GCM with no padding, which matches TRANSFORMATION.
        generator.init(new KeyGenParameterSpec.Builder(KEY_ALIAS, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .build());
        return generator.generateKey();
    }
}

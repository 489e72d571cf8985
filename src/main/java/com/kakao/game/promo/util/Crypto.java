/*
 * Encrypts and decrypts request and response bodies with an app key; the one-argument forms use
 * Promo's key, so Promo.init must have run first. encrypt wraps security errors in
 * IllegalStateException, while decrypt reports any failure as KgpException.
 */
package com.kakao.game.promo.util;

import android.util.Base64;

import com.kakao.game.promo.Promo;
import com.kakao.game.promo.exception.KgpException;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Request and response bodies: AES/CBC/PKCS5Padding keyed with the first 16 bytes of the SHA-256
 * of the app key (Promo's, unless given); the text is the Base64 of a random 16-byte IV followed
 * by the ciphertext of the UTF-8 text.
 */
public class Crypto {
    public static String encrypt(String text) {
        return encrypt(text, Promo.getAppKey());
    }

    public static String decrypt(String text) throws KgpException {
        return decrypt(text, Promo.getAppKey());
    }

    public static String encrypt(String text, String appKey) {
        try {
            byte[] iv = new byte[16];
            // A fresh random IV on every call, so the same text encrypts to a different string
            // each time.
            new SecureRandom().nextBytes(iv);
            byte[] data = cipher(Cipher.ENCRYPT_MODE, appKey, iv).doFinal(text.getBytes(StandardCharsets.UTF_8));
            // copyOf puts the IV in the first 16 bytes and leaves room for the ciphertext.
            // Example: "hello" is 5 bytes, padded to 16 bytes of ciphertext, so 32 bytes in all
            // and 44 Base64 characters.
            byte[] out = Arrays.copyOf(iv, 16 + data.length);
            System.arraycopy(data, 0, out, 16, data.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String decrypt(String text, String appKey) throws KgpException {
        try {
            byte[] in = Base64.decode(text, Base64.DEFAULT);
            // The first 16 bytes are the IV and the rest is ciphertext. Input shorter than 16
            // bytes gives a negative length, which doFinal rejects with a RuntimeException; that,
            // like bad padding, becomes a KgpException.
            byte[] data = cipher(Cipher.DECRYPT_MODE, appKey, Arrays.copyOf(in, 16)).doFinal(in, 16, in.length - 16);
            return new String(data, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | RuntimeException e) {
            throw new KgpException("cannot decrypt: " + e, e);
        }
    }

    private static Cipher cipher(int mode, String appKey, byte[] iv) throws GeneralSecurityException {
        // SHA-256 gives 32 bytes, and only the first 16 are used, so the cipher is AES-128; a null
        // app key throws NullPointerException here.
        byte[] key = MessageDigest.getInstance("SHA-256").digest(appKey.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, 0, 16, "AES"), new IvParameterSpec(iv));
        return cipher;
    }
}

package com.realsil.sdk.dfu.utils;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts image blocks with AES for devices that take encrypted images.
 */
public class AesJni {
    private Cipher cipher;

    /** False when the key is not a valid AES key. */
    public boolean init(byte[] key) {
        try {
            cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            return true;
        } catch (Exception e) {
            cipher = null;
            return false;
        }
    }

    /** The [length] bytes at [offset] encrypted; as given before init. */
    public byte[] encrypt(byte[] data, int offset, int length) {
        byte[] block = new byte[length];
        System.arraycopy(data, offset, block, 0, length);
        return encrypt(block);
    }

    /** The block encrypted, or as given before init. */
    public byte[] encrypt(byte[] block) {
        if (cipher == null) {
            return block;
        }
        try {
            return cipher.doFinal(block);
        } catch (Exception e) {
            return block;
        }
    }
}

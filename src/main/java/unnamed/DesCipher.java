/*
 * Encrypts a string with DES in ECB mode and returns the ciphertext converted by
 * HexHelper.bytesToHexString. toKeyBytes cuts or zero-fills the key string to eight bytes.
 * padToBlockSize extends the plain text before Cipher.doFinal, because the "NoPadding" transform
 * adds no padding of its own.
 */
package unnamed;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class DesCipher {

    public static String encrypt(String plainText, String sKey) throws InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        SecretKeySpec skeyspec = new SecretKeySpec(toKeyBytes(sKey),"DES");
        Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, skeyspec);
        // The padded string is encoded with the platform default charset, which is also the
        // charset padToBlockSize uses to measure the length.
        byte[] bb = cipher.doFinal(padToBlockSize(plainText).getBytes());
        String encretString = HexHelper.bytesToHexString(bb);

        return encretString;

    }

    /**
     * Copies at most the first eight bytes of the key string into an eight-byte array, so a
     * shorter key such as "abc" becomes a, b, c followed by five zero bytes, and a longer key is
     * cut after its eighth byte.
     */
    public static byte[] toKeyBytes(String sKey) {
        byte[] deskey = sKey.getBytes();
        byte[] res = new byte[8]; //DES密钥为64位
        for (int i = 0; i < res.length && i < deskey.length; i++) {
            res[i] = deskey[i];
        }
        SecretKeySpec skey = new SecretKeySpec(res, "DES");
        return skey.getEncoded();
    }

    /**
     * For a byte length of n modulo 8, appends 8 - n copies of the character whose code is 8 - n.
     * For example, a 13-byte string has n = 5, gets three 0x03 characters and reaches 16. When the
     * length is already a multiple of eight, nothing is appended.
     */
    private static String padToBlockSize(String str) {
        int modul = str.getBytes().length % 8;
        StringBuilder sb = new StringBuilder(str);
        if (modul == 1) {
            for (int i = 0; i < 8 - modul; i++) {
                sb.append((char) 0x07);
            }
        }
        if (modul == 2) {
            for (int i = 0; i < 8 - modul; i++) {
                sb.append((char) 0x06);
            }
        }
        if (modul == 3) {
            for (int i = 0; i < 8 - modul; i++) {
                sb.append((char) 0x05);
            }
        }
        if (modul == 4) {
            for (int i = 0; i < 8 - modul; i++) {
                sb.append((char) 0x04);
            }
        }
        if (modul == 5) {
            for (int i = 0; i < 8 - modul; i++) {
                sb.append((char) 0x03);
            }
        }
        if (modul == 6) {
            for (int i = 0; i < 8 - modul; i++) {
                sb.append((char) 0x02);
            }
        }
        if (modul == 7) {
            for (int i = 0; i < 8 - modul; i++) {
                sb.append((char) 0x01);
            }
        }
        return sb.toString();
    }


}

/*
 * Encrypts request data with Triple DES (ECB mode, PKCS5 padding) under the shared desKey and
 * returns Base64 text, and reverses this for Base64 input. The key is rebuilt into a SecretKey on
 * every call.
 */
package http;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

public class DES {

    //该密钥长度为24byte
    public static String desKey = "REPLACE_WITH_24_BYTE_KEY";

    /**
     *3des加密
     * @param strMing 待加密字符串
     * @return 加密后的Base64字符串
     */
    public static String encryptThreeDESECB(String strMing) {
        byte[] byteMi = null;
        try {

            // DESedeKeySpec needs at least 24 key bytes and uses only the first 24; a shorter key
            // makes its constructor throw.
            byte[] byteKey = desKey.getBytes("UTF-8");
            // The plaintext is encoded with the platform default charset, UTF-8 on Android, while
            // the key is encoded explicitly as UTF-8.
            byte[] byteMing = strMing.getBytes();
            DESedeKeySpec desKeySpec = new DESedeKeySpec(byteKey);
            SecretKeyFactory secretKeyFactory = SecretKeyFactory
                    .getInstance("DESede");
            SecretKey desKEY = secretKeyFactory.generateSecret(desKeySpec);
            Cipher cipher = Cipher
                    .getInstance("DESede/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, desKEY);
            // Padding rounds up to whole 8-byte blocks: 10 input bytes give 16 cipher bytes, and
            // 16 give 24, since a full padding block is added.
            byteMi = cipher.doFinal(byteMing);
        } catch (Exception e) {
        }
        // Base64.DEFAULT wraps lines at 76 characters and adds a trailing newline, so 16 bytes
        // encode as 24 characters plus a newline.
        return Base64.encodeToString(byteMi,Base64.DEFAULT);
    }

    /**
     * 图片加密byte[]，加密失败时返回原数据的Base64字符串
     * @param byteMing
     * @return
     */
    public static String encryptThreeDESECB(byte[] byteMing) {
        try {
            byte[] byteKey = desKey.getBytes("UTF-8");
            DESedeKeySpec desKeySpec = new DESedeKeySpec(byteKey);
            SecretKeyFactory secretKeyFactory = SecretKeyFactory
                    .getInstance("DESede");
            SecretKey desKEY = secretKeyFactory.generateSecret(desKeySpec);

            Cipher cipher = Cipher
                    .getInstance("DESede/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, desKEY);
            byteMing = cipher.doFinal(byteMing);

        } catch (Exception e) {
        }
        return Base64.encodeToString(byteMing,Base64.DEFAULT);
    }

    /**
     * 3des解密
     * @param strMi 加密后的Base64字符串
     * @return 明文字符串
     */
    public static String decryptThreeDESECB(String strMi) throws Exception {

        byte[] byteMing = null;
        // Accepts the wrapped Base64 produced above; any failure, including bad padding from a
        // wrong key, is thrown to the caller.
        byte[] byteMi = Base64.decode(strMi,Base64.DEFAULT);
        byte[] byteKey = desKey.getBytes("UTF-8");
        DESedeKeySpec desKeySpec = new DESedeKeySpec(byteKey);
        SecretKeyFactory secretKeyFactory = SecretKeyFactory
                .getInstance("DESede");
        SecretKey desKEY = secretKeyFactory.generateSecret(desKeySpec);
        Cipher cipher = Cipher
                .getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, desKEY);
        byteMing = cipher.doFinal(byteMi);

        return new String(byteMing);
    }
}

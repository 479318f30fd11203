package hf.sdk.gamesdk.utils;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * 密码在与服务器交互及本地保存时的编码：UTF-8 字节的 Base64（NO_WRAP），可逆。
 */
public class EncTool {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public static String encryptPassword(String password) {
        if (password == null) {
            return "";
        }
        return Base64.encodeToString(password.getBytes(UTF_8), Base64.NO_WRAP);
    }

    /**
     * Throws IllegalArgumentException when the input is not valid Base64.
     */
    public static String decryptPassword(String encoded) {
        if (encoded == null) {
            return "";
        }
        return new String(Base64.decode(encoded, Base64.NO_WRAP), UTF_8);
    }
}

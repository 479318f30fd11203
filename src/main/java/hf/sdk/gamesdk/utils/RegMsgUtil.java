/*
 * Validates phone, verification code, account and password input. Each check returns a user-facing
 * Chinese error message, or null when the input passes; checkPhone alone returns a boolean, which
 * checkPhoneVcode uses. Registration rules are stricter than login rules: accounts need 6–10
 * characters starting with a letter versus 4–12, and passwords need 6–16 versus 4–16.
 */
package hf.sdk.gamesdk.utils;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegMsgUtil {

    /**
     * The anchored pattern needs exactly 11 digits, starting with 1 and then a digit from 2 to 9.
     * For example, "13812345678" passes and "11812345678" fails; null or empty gives false.
     */
    public static boolean checkPhone(String phone) {// 判断手机号
        boolean b = false;
        if (!TextUtils.isEmpty(phone)) {
            String format = "^1[23456789]\\d{9}$";
            Pattern pattern = Pattern.compile(format);
            Matcher m2 = pattern.matcher(phone);
            if (m2.find()) {
                b = true;
            }
        }
        return b;

    }

    /**
     * Checks run in order and the first failure wins: an empty account, then the phone format,
     * then a code shorter than 4 characters. The code's characters themselves are not checked.
     */
    public static String checkPhoneVcode(String account, String vcode) {

        if (TextUtils.isEmpty(account)) {
            return "手机号码不能为空";
        }
        if (!RegMsgUtil.checkPhone(account)) {
            return "手机号格式错误";
        }

        if (TextUtils.isEmpty(vcode)||vcode.length()<4) {
            return "请输入验证码";
        }

        return null;
    }

    /**
     * The length must be 6–10 and the first character an ASCII letter; the remaining characters
     * are not checked. For example, "a12345" passes and "1abcde" fails.
     */
    public static String checkUserNameReg(String account) {
        String msg = null;

        if (TextUtils.isEmpty(account)) {
            msg = "账号不能为空";
        } else if (account.length() > 10 || account.length() < 6) {
            msg = "账号应为6-10位";
        } else {
            String format = "^[a-zA-Z]";
            Pattern pattern = Pattern.compile(format);
            Matcher m2 = pattern.matcher(account);
            if (!m2.find()) {
                msg = "账号应以字母开头";
            }
        }
        return msg;

    }

    /**
     * Checks length only, 4–12 characters, with no rule on the first character.
     */
    public static String checkUserNameLogin(String account) {
        String msg = null;

        if (TextUtils.isEmpty(account)) {
            msg = "账号输入为空";
        } else if (account.length() > 12 || account.length() < 4) {
            msg = "账号应为4-12位";
        }
        return msg;

    }

    /**
     * Checks length only: 6–16 characters.
     */
    public static String checkPasswordReg(String password) {
        String msg = null;

        if (TextUtils.isEmpty(password)) {
            msg = "密码输入为空";
        } else if (password.length() > 16 || password.length() < 6) {
            msg = "密码应为6-16位";
        }
        return msg;

    }

    /**
     * Checks length only: 4–16 characters.
     */
    public static String checkPasswordLogin(String password) {
        String msg = null;

        if (TextUtils.isEmpty(password)) {
            msg = "密码不能为空";
        } else if (password.length() > 16 || password.length() < 4) {
            msg = "密码应为4-16位";
        }
        return msg;

    }

    /**
     * Checks in order: either field empty, then mismatch, then length. Length is tested on the
     * first password only, since both are equal by then; "abc" entered twice gets the length
     * message.
     */
    public static String checkPassword(String password, String password1) {

        if (TextUtils.isEmpty(password) || TextUtils.isEmpty(password1)) {
            return "密码或确认密码输入为空";
        }else if (!password.equals(password1)) {
            return "两次密码输入不一致";
        } else if (password.length() > 16 || password.length() < 6) {
            return "密码应为6-16位";
        }
        return null;

    }
}

/*
 * Builds server endpoint URLs by joining a base address with a fixed path. BASE_USER is chosen
 * once at class load from ReleasePro.ON_LINE, picking one of two hosts. AUTH_SERVER_URL,
 * PAY_SERVER_URL and BUOY_CENTER start empty and are public and mutable. Every getter reads its
 * base at call time, so the bases must be set before any URL is built.
 */
package hf.sdk.gamesdk.api;

import hf.sdk.common.ReleasePro;

/**
 * 对外rul
 */
public class ApiConstants {

    
    public static String BASE_USER;

    /**
     * Every login, register, password, heartbeat and exit-ad getter reads this value. While it
     * stays empty, they return bare relative paths such as "login/clogin".
     */
    public static String AUTH_SERVER_URL = "";
    public static String PAY_SERVER_URL = "";

    public static String BUOY_CENTER = "";
    
    static {
        
        // The static block runs once, when the class is first used. Changing ReleasePro.ON_LINE
        // later does not change BASE_USER.
        BASE_USER = ReleasePro.ON_LINE ? "http://api.example:4003/" : "http://203.0.113.10:5001/";
    }

    public static String getBuoyUrl() {
        return BUOY_CENTER + "buoy/init";
    }
    public static String getPayUrl() {
        return PAY_SERVER_URL + "api/h5Pay/pc";
    }
    public static String getPhoneLogin() {
        return AUTH_SERVER_URL + "register/lr";
    }
    public static String getNormalLogin() {
        return AUTH_SERVER_URL + "login/v3/nlogin";
    }
    public static String getFastRegAndLogin() {
        return AUTH_SERVER_URL + "register/v3/fastr";
    }
    public static String getAutoLogin() {
        return AUTH_SERVER_URL + "login/clogin";
    }
    public static String getNormalRegUid() {
        return AUTH_SERVER_URL + "register/v2/prer";
    }
    public static String getNormalReg() {
        return AUTH_SERVER_URL + "register/v3/r";
    }
    public static String getLastGame() {
        return AUTH_SERVER_URL + "login/rg";
    }
    public static String getPhoneLoginVerifyCode() {
        return AUTH_SERVER_URL + "register/lrc";
    }
    public static String getResetPassVerifyCode() {
        return AUTH_SERVER_URL + "retrievePwd/v2/a";
    }
    public static String getFindPassCheck() {
        return AUTH_SERVER_URL + "register/ckc";
    }
    public static String getFindPassReset() {
        return AUTH_SERVER_URL + "retrievePwd/v3/c";
    }
    public static String getHt() {
        return AUTH_SERVER_URL + "/hb/v2";
    }
    
    public static String getInitUrl() {
        return BASE_USER + "init/v2";
    }
    public static String getExitAd() {
        return AUTH_SERVER_URL + "appadv/promotion";
    }
    public static String getPayQuery() {
        return PAY_SERVER_URL + "api/h5Pay/qpv2";
    }
    
    public static String getShouldRealName() {
        return BASE_USER + "rn/ic";
    }
    
    public static String getRecordRoleInfo() {
        return BASE_USER + "game/subPlayerInfo";
    }
    
    public static String getNoticeRecord() {
        return BASE_USER + "news/ncd";
    }
}

/*
 * Builds the order, role-info and token endpoints by appending a path to a user or pay base URL
 * chosen by ReleasePro.ON_LINE.
 */
package hf.sdk.common.abs;

import hf.sdk.common.ReleasePro;

/**
 * SDK 配置信息
 */
public class ComConstants {

    /**
     * Chosen once at class initialization, so later changes to ON_LINE do not move these bases.
     */
    public static String BASE_USER = ReleasePro.ON_LINE ? "https://api.example:4005/" : "http://203.0.113.10:8087/w/";
    public static String BASE_PAY = ReleasePro.ON_LINE ? "https://api.example:4006/" :"http://203.0.113.10:8087/";
    
    public static String getOrderUrl() {
        return BASE_PAY + "sign";
    }

    public static String getRoleInfoUrl() {
        return BASE_USER + "polyUserInfo";
    }

    public static String getSidUrl() {
        return BASE_USER + "verifyToken";
    }
}

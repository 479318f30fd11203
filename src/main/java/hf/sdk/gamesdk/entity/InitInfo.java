/*
 * Global holder for values shared through static fields. Defaults apply until they are assigned:
 * ht is 2, querySum is 3, initNotice is null, and userpro and app_token_account are null.
 */
package hf.sdk.gamesdk.entity;

public class InitInfo {

    public static String logoUrl = "";
    public static String sdkTopicName="";
    public static String buoyUrl="";
    public static String buoyCenterUrl="";
    public static String kefuQQ="";
    public static String findPassTip="";
    public static Notice initNotice = null;
    public static String userpro;
    public static String app_token_account;
    public static int ht = 2;
    public static String exitAd = "";
    public static int querySum = 3;
}

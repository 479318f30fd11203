// Stand-in for the NaNo host framework's VerifyToken: the login result a plug-in hands the host.
package com.lanrinex.nanobox.verify;

public class VerifyToken {
    private String accessToken;
    private String extraData;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    @Override
    public String toString() {
        return "VerifyToken{accessToken=" + accessToken + ", extraData=" + extraData + "}";
    }
}

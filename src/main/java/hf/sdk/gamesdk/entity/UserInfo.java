/*
 * Mutable account bean whose equals and hashCode use only userName, so two objects with different
 * passwords, sids or ids still count as the same account.
 */
package hf.sdk.gamesdk.entity;

import hf.sdk.shell.proxy.HfUserExtraData;

/**
 * 本地/当前用户信息。两个 UserInfo 以 userName 判断相等（列表的 contains、indexOf 依赖这一点）。
 */
public class UserInfo {

    private int id;
    private String userName;
    private String password;
    private String sid;
    private String lastGame;
    private HfUserExtraData extraData;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getLastGame() {
        return lastGame;
    }

    public void setLastGame(String lastGame) {
        this.lastGame = lastGame;
    }

    public HfUserExtraData getExtraData() {
        return extraData;
    }

    public void setExtraData(HfUserExtraData extraData) {
        this.extraData = extraData;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof UserInfo)) {
            return false;
        }
        // Two instances with a null userName are equal; a copy that differs only by sid still
        // equals the stored entry.
        String other = ((UserInfo) o).userName;
        return userName == null ? other == null : userName.equals(other);
    }

    @Override
    public int hashCode() {
        // Matches equals, so hash sets and maps treat users with the same name as one key.
        // Changing userName after adding an object to such a collection makes its entry
        // unreachable.
        return userName == null ? 0 : userName.hashCode();
    }
}

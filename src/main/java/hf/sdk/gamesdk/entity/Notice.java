/*
 * Serializable notice record holding an id, content, type, jump action and jump URL.
 */
package hf.sdk.gamesdk.entity;

import java.io.Serializable;

public class Notice implements Serializable {
    private static final long serialVersionUID = 1000L;
    public int id;
    public String content;
    public int type;
    public int jumpAction;
    public String jumpUrl;

}

/*
 * Holds a user's icon URL and nickname, exposed through getters only.
 */
package com.talratra.guang.base.beans;

public class UserInfo {
    private String iconUrl;
    private String nickName;

    public String getIconUrl() {
        return iconUrl;
    }

    public String getNickName() {
        return nickName;
    }
}

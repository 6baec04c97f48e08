/*
 * A read-only result of a login. The constructor sets the success flag, the open id and the error
 * message. The union id and the UserInfo have getters here but no constructor argument.
 */
package com.talratra.guang.base.beans.wx;

import com.talratra.guang.base.beans.UserInfo;

public class WxLoginResult {
    private boolean success;
    private String openId;
    private String unionId;
    private String errMsg;
    private UserInfo userInfo;

    public WxLoginResult(boolean success, String openId, String errMsg) {
        this.success = success;
        this.openId = openId;
        this.errMsg = errMsg;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getOpenId() {
        return openId;
    }

    public String getUnionId() {
        return unionId;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }
}

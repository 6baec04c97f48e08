/*
 * Wraps one user id string, set in the constructor and only read afterwards.
 */
package com.talratra.guang.base.beans.ali;

public class AliLoginResult {
    private String aliUserId;

    public AliLoginResult(String aliUserId) {
        this.aliUserId = aliUserId;
    }

    public String getAliUserId() {
        return aliUserId;
    }
}

package com.talratra.guang.adsource.mediatomsource;

import com.talratra.guang.base.beans.UserInfo;
import com.talratra.guang.base.beans.wx.WxLoginResult;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public interface WxLoginCallback {
    void onUserInfo(UserInfo userInfo);

    void onLoginResult(WxLoginResult result);

    default void onResp(BaseResp resp) {
        onLoginResult(new WxLoginResult(resp.errCode == BaseResp.ErrCode.ERR_OK, resp.openId, resp.errStr));
    }
}

/*
 * Plain holder of a user's account fields: WeChat and Alipay identities, balances, switches, an
 * extra JSON object and ad switch settings. All fields are public and unset by default.
 */
package com.talratra.guang.adsource.mediatomsource;

import org.json.JSONObject;

public class AccountInfo {
    public String userId, headPortrait, nickname, weixinOpenId, weixinUnionId, aliUserId, aliNickname, aliHeadPortrait;
    public String secondText, thirdText, fourthText, fifthText, sixthText, seventhText, eighthText, ninthText, tenthText;
    public String eleventhText, twelfthText, twentiethText;
    public long accountId, secondLong;
    public boolean firstFlag, secondFlag, auditSwitch, appStoreAuditSwitch, reservedFlag, sixthFlag;
    public int number;
    public double cashBalance, rate;
    public JSONObject extraJson;
    public AdSwitchConfig adSwitchConfig;
}

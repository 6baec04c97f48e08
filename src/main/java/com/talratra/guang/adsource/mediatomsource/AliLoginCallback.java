/*
 * Receives an Ali login outcome: a result object, or an error code.
 */
package com.talratra.guang.adsource.mediatomsource;

import com.talratra.guang.base.beans.ali.AliLoginResult;

public interface AliLoginCallback {

    void onSuccess(AliLoginResult response);

    void onError(String code);

}

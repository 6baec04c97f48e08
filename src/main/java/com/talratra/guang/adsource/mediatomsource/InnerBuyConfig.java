/*
 * Combines two capability interfaces into one type and supplies a shared key constant.
 */
package com.talratra.guang.adsource.mediatomsource;

import com.talratra.guang.base.services.function.FunctionInnerBuy;

public interface InnerBuyConfig extends FunctionBase, FunctionInnerBuy {
    String INNER_BUY_KEY = "INNER_BUY";

}

// Stand-in for the payment service's inner-buy function (that services module is not served): every purchase ends unpaid.
package com.talratra.guang.base.services.function;

import android.app.Activity;

public interface FunctionInnerBuy {
    FunctionInnerBuy UNPAID = (activity, payMode, params, onSuccess, onError) -> onError.accept(new PayError(-1, "unpaid"));

    void startPay(Activity activity, int payMode, PayParams params, Listener<PayResult> onSuccess, Listener<PayError> onError);

    interface Listener<T> {
        void accept(T t);
    }

    interface PayResult {
        String getOrderId();
    }

    class PayParams {
        String commodityId, extra;
        int commodityNum;

        public void setCommodityId(String id) {
            commodityId = id;
        }

        public void setCommodityNum(int num) {
            commodityNum = num;
        }

        public void setExtra(String extra) {
            this.extra = extra;
        }
    }

    class PayError {
        private final int code;
        private final String msg;

        PayError(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        public int getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }
    }
}

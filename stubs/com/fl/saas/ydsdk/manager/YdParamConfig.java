// Stand-in for the Mediatom ad SDK (com.fl.saas, not served): the privacy parameters the app passes at set-up.
package com.fl.saas.ydsdk.manager;

public class YdParamConfig {
    public static class Builder {
        public Builder setCanUseAndroid(boolean b) { return this; }
        public Builder setCustomAndroidId(String s) { return this; }
        public Builder setCanUseIMEI(boolean b) { return this; }
        public Builder setCustomIMEI(String s) { return this; }
        public Builder setCanUseOaid(boolean b) { return this; }
        public Builder setCustomOaid(String s) { return this; }
        public Builder setCanUseMac(boolean b) { return this; }
        public Builder setCustomMac(String s) { return this; }
        public Builder setCanUseLocation(boolean b) { return this; }
        public YdParamConfig build() { return new YdParamConfig(); }
    }
}

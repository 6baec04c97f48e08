/*
 * Supplies an access key and a secret key as strings.
 */
package com.talratra.guang.adsource.mediatomsource;

public interface SignConfig {
    String getAccessKey();

    String getSecretKey();
}

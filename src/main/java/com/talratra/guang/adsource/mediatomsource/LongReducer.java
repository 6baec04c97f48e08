/*
 * Function type that combines two long values into one, such as a sum.
 */
package com.talratra.guang.adsource.mediatomsource;

public interface LongReducer {
    long apply(long left, long right);
}

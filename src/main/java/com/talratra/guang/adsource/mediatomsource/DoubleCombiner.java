/*
 * Merges two doubles into one result; being a single-method interface, it accepts a Java lambda.
 */
package com.talratra.guang.adsource.mediatomsource;

public interface DoubleCombiner {
    double combine(double left, double right);
}

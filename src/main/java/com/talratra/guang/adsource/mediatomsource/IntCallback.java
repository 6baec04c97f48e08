/*
 * Named IntConsumer type adding no methods; implementers supply accept(int).
 */
package com.talratra.guang.adsource.mediatomsource;

public interface IntCallback extends java.util.function.IntConsumer {
}

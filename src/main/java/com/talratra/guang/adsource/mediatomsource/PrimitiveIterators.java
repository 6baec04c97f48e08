/*
 * Abstract bases that leave hasNext and nextInt or nextLong to subclasses, typing primitive
 * iterators without boxing.
 */
package com.talratra.guang.adsource.mediatomsource;

import java.util.PrimitiveIterator;

public final class PrimitiveIterators {
    public abstract static class OfInt implements PrimitiveIterator.OfInt {
    }

    public abstract static class OfLong implements PrimitiveIterator.OfLong {
    }
}

package com.talratra.guang.adsource.mediatomsource;

public interface ValuePredicate<T> extends java.util.function.Predicate<T> {
}

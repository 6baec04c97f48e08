/*
 * Mutable box pairing one value with an int count, with public fields and matching accessors. The
 * no-argument constructor leaves count 0 and value null, and Holder(int) leaves value null.
 */
package com.talratra.guang.adsource.mediatomsource;

public class Holder<T> {
    public T value;
    public int count;

    public T getValue() {
        return value;
    }

    public int getCount() {
        return count;
    }

    public void setValue(T value) {
        this.value = value;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public Holder() {
    }

    public Holder(int count) {
        this(count, null);
    }

    public Holder(int count, T value) {
        this.count = count;
        this.value = value;
    }
}

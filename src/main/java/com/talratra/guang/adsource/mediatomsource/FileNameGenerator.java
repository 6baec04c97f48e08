/*
 * One-method contract that turns a URL into a file name.
 */
package com.talratra.guang.adsource.mediatomsource;

public interface FileNameGenerator {
    String generate(String url);
}

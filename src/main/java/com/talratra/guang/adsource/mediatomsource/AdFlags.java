/*
 * Holder of a single public boolean flag, false by default.
 */
package com.talratra.guang.adsource.mediatomsource;

public class AdFlags {
  public boolean flag;
}

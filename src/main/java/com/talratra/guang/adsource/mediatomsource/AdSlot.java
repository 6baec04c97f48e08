/*
 * Plain mutable record of three texts, a number and two flags.
 */
package com.talratra.guang.adsource.mediatomsource;

public class AdSlot {
  public String firstText, secondText, thirdText;
  public int number;
  public boolean firstFlag, secondFlag;
}

/*
 * Plain mutable record of four texts, five ints and one long value.
 */
package com.talratra.guang.adsource.mediatomsource;

public class AdTrack {
  public String firstText, secondText, thirdText, fourthText;
  public int firstNumber, secondNumber, thirdNumber, fourthNumber, fifthNumber;
  public long longValue;
}

/*
 * Plain holder of three numbers, a long and details.
 */
package com.talratra.guang.adsource.mediatomsource;

import java.util.List;

public class AdGroup {
  public int firstNumber, secondNumber, thirdNumber;
  public long longValue;
  public List<AdDetail> details;
}

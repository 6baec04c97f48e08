/*
 * Plain holder of ad details and a red bag flag.
 */
package com.talratra.guang.adsource.mediatomsource;

import java.util.List;

public class AdList {
  public List<AdDetail> details;
  public boolean hasRedBag;
}

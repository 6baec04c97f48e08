/*
 * Plain holder of three display switches and ad slots.
 */
package com.talratra.guang.adsource.mediatomsource;

import java.util.List;

public class AdConfig2 {
  public boolean showVideo, showImage, showBanner;
  public List<AdSlot> slots;
}

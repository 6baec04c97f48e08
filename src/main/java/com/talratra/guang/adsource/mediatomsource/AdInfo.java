package com.talratra.guang.adsource.mediatomsource;

import java.util.List;

public class AdInfo {
  public String title;
  public boolean hasBanner;
  public boolean hasVideo;
  public boolean hasImage;
  public List<AdTrack> items;
}

/*
 * Plain data record for one ad. create fills it from an AdFailure plus an id, name and source
 * supplied by the caller, and leaves title, items and the has flags at their defaults.
 */
package com.talratra.guang.adsource.mediatomsource;

import java.util.List;

public class AdInfo {
  public String title;
  public boolean hasBanner;
  public boolean hasVideo;
  public boolean hasImage;
  public List<AdTrack> items;
  public String id, source, position, name, sessionId, extra;
  public double ecpm;
  public int adType;

  public static AdInfo create(AdFailure ad, String id, String name, String source) {
    AdInfo info = new AdInfo();
    info.id = id;
    info.name = name;
    info.source = source;
    info.position = ad.getPositionId();
    info.sessionId = ad.getSessionId();
    info.ecpm = ad.getEcpm();
    // A missing source type is recorded as -1.
    info.adType = ad.getSourceType() == null ? -1 : ad.getSourceType().getType();
    // Both ad and its extra info must be non-null, or this line throws.
    info.extra = ad.getExtraInfo().toString();
    return info;
  }

  public String getId() { return id; }
  public String getSource() { return source; }
  public String getPosition() { return position; }
  public String getName() { return name; }
  /**
   * Returns sessionId.
   */
  public String getVersion() { return sessionId; }
  public String getDetail() { return extra; }
  /**
   * For example, name a, source b and ecpm 1.5 give "a b 1.5".
   */
  public String summary() { return name + " " + source + " " + ecpm; }
}

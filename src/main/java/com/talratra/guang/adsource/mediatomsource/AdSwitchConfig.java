/*
 * Plain mutable holder of a user's ad switch state: a VIP flag and type, and two long time values.
 * It is filled either through the full constructor or through the no-argument constructor followed
 * by the setters.
 */
package com.talratra.guang.adsource.mediatomsource;

public class AdSwitchConfig {
  private boolean vip;
  private long leftTime, remainFreeAdTime;
  private int vipType;

  /**
   * Leaves every field at its Java default, false and zeros, until the setters fill them.
   */
  public AdSwitchConfig() {
  }

  public AdSwitchConfig(boolean vip, long leftTime, long remainFreeAdTime, int vipType) {
    this.vip = vip;
    this.leftTime = leftTime;
    this.remainFreeAdTime = remainFreeAdTime;
    this.vipType = vipType;
  }

  public boolean isVip() { return vip; }
  public void setVip(boolean vip) { this.vip = vip; }
  public long getLeftTime() { return leftTime; }
  public void setLeftTime(long leftTime) { this.leftTime = leftTime; }
  public long getRemainFreeAdTime() { return remainFreeAdTime; }
  public void setRemainFreeAdTime(long remainFreeAdTime) { this.remainFreeAdTime = remainFreeAdTime; }
  public int getVipType() { return vipType; }
  public void setVipType(int vipType) { this.vipType = vipType; }
}

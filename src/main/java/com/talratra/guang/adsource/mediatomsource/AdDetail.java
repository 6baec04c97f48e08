/*
 * Plain data holder of many text and number fields plus lists of texts and tracks. canPlay is true
 * only when the text list is present and non-empty.
 */
package com.talratra.guang.adsource.mediatomsource;

import java.util.List;

public class AdDetail {
  public String firstText, secondText, thirdText, fourthText, fifthText, sixthText, seventhText, eighthText, ninthText,
      tenthText, eleventhText, twelfthText, thirteenthText, fourteenthText, fifteenthText, sixteenthText,
      seventeenthText, eighteenthText, nineteenthText, twentiethText, twentyFirstText;
  public int firstNumber, secondNumber, thirdNumber, fourthNumber, fifthNumber, sixthNumber;
  public long longValue;
  public List<String> texts;
  public List<AdTrack> tracks;
  public boolean playing;

  public boolean canPlay() {
    return texts != null && !texts.isEmpty();
  }
}

/*
 * Declares resume and cancel operations for interruptible work.
 */
package com.talratra.guang.adsource.mediatomsource;

public interface Resumable {

  void resume();

  void cancel();
}

package com.wellevia.voicesdk;

/**
 * ONESDK-VOICESDK资源代码
 *@类名称：R
 */
@SuppressWarnings("all")
public final class R {
  private R() {
    //do nothing
  }
}

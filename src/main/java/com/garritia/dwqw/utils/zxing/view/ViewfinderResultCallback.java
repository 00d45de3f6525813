/*
 * Hands each candidate point that ZXing reports while decoding to the ViewfinderView given at
 * construction, which holds it until its next draw.
 */
package com.garritia.dwqw.utils.zxing.view;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

public final class ViewfinderResultCallback implements ResultPointCallback {

  private final ViewfinderView viewfinderView;

  public ViewfinderResultCallback(ViewfinderView viewfinderView) {
    this.viewfinderView = viewfinderView;
  }

  @Override
  public void foundPossibleResultPoint(ResultPoint point) {
    viewfinderView.addPossibleResultPoint(point);
  }

}

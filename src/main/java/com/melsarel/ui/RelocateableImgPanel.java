/*
 * Subclasses ImgPanel and adds only a constructor that calls the parent's.
 */
package com.melsarel.ui;

public class RelocateableImgPanel extends ImgPanel {

  public RelocateableImgPanel() {
    super();
  }

}

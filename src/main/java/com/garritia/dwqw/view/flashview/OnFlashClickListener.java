package com.garritia.dwqw.view.flashview;

/**
 * Click on a FlashView page: its position and the item shown there.
 */
public interface OnFlashClickListener {
    void onClick(int position, Object imageInfo);
}

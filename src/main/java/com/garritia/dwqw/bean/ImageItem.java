/*
 * Mutable holder for one image path, null until setImagePath is called.
 */
package com.garritia.dwqw.bean;

import java.io.Serializable;

/**
 * 已选图片
 */
public class ImageItem implements Serializable {
    private String imagePath;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}

package com.jm.gift.bean;

/**
 * A picture in the template grid, with its check mark.
 */
public class ImageItem {
    public String imageUrl;
    public boolean checked;
}

/*
 * Activity details: a title, a name, a description, an image, and its width and height. Width and
 * height default to 0, so guard against 0 before dividing. For example, 300 by 200 as floats gives
 * a ratio of 1.5.
 */
package com.cyvaza.wawaji.core.bo.game;

public class ActivityInfo {
    private String title;
    private String name;
    private String desc;
    private String image;
    private int width;
    private int height;

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getImage() {
        return image;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}

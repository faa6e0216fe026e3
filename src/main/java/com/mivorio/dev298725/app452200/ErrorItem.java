/*
 * Value holder for one error row: a title and a hint that MainAdapter renders as HTML, an image
 * resource id, and a gravity applied to the hint.
 */
package com.mivorio.dev298725.app452200;

public class ErrorItem {

    private String title, hint;
    private int img, gravity;

    public ErrorItem(String title, String hint, int img, int gravity) {
        this.title = title;
        this.hint = hint;
        this.img = img;
        this.gravity = gravity;
    }

    public String getTitle() {
        return title;
    }

    public String getHint() {
        return hint;
    }

    public int getImg() {
        return img;
    }

    public int getGravity() {
        return gravity;
    }
}

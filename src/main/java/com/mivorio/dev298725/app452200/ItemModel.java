/*
 * Mutable model for one image row, carrying an id, an image URL, a user name, a link and a colour.
 */
package com.mivorio.dev298725.app452200;

public class ItemModel {

    private int id;
    /**
     * Also serves as the row's identity: MainAdapter finds list positions by comparing image URLs,
     * so duplicate URLs resolve to the first matching row.
     */
    private String ImgUrl;
    private String UserName;
    private String PixabayLink;
    /**
     * Holds a colour resource id, not a colour value; MainAdapter passes it to Resources.getColor,
     * so it must name an existing colour resource.
     */
    private int color;

    public ItemModel(int id, String imgUrl, String userName, String pixabayLink, int color) {
        this.id = id;
        ImgUrl = imgUrl;
        UserName = userName;
        PixabayLink = pixabayLink;
        this.color = color;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImgUrl() {
        return ImgUrl;
    }

    public void setImgUrl(String imgUrl) {
        ImgUrl = imgUrl;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getPixabayLink() {
        return PixabayLink;
    }

    public void setPixabayLink(String pixabayLink) {
        PixabayLink = pixabayLink;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}

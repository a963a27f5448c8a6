package com.ellatro.ringtone98.adapter;

/**
 * Plain holder for a category row: its title, image url, link (the category key) and marker (a
 * group title's marker equals its title). Nothing is validated and every field starts as null.
 */
public class MediaInfo {

    private String imageUrl;

    private String marker;

    private String title;

    private String link;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getMarker() {
        return marker;
    }

    public void setMarker(String marker) {
        this.marker = marker;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}

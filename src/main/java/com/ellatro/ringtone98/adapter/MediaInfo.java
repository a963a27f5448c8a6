package com.ellatro.ringtone98.adapter;

/**
 * Plain holder for a media entry's name, artist, url and album. Nothing is validated and every
 * field starts as null.
 */
public class MediaInfo {

    private String name;

    private String artist;

    private String url;

    private String album;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }
}

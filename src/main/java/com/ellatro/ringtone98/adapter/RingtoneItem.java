package com.ellatro.ringtone98.adapter;

/**
 * Row model for RingtoneAdapter2. selected drives the play/pause icon and playing drives the
 * set-as panel, and both start false. The url is used as a file path for playback and MediaStore.
 */
public class RingtoneItem {

    private String album;

    private String title;

    private String artist;

    private String url;

    private String path;

    private boolean selected;

    private boolean playing;

    private boolean expanded;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public boolean isPlaying() {
        return playing;
    }

    public String getUrl() {
        return url;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getTitle() {
        return title;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getPath() {
        return path;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getAlbum() {
        return album;
    }

    public String getArtist() {
        return artist;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}

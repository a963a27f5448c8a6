package com.ellatro.ringtone98.adapter;

/**
 * Row model for RingtoneAdapter and RingtoneAdapter2: the post id, like count and composer come
 * from the server. In RingtoneAdapter2, selected drives the play/pause icon and playing drives the
 * set-as panel, and both start false; there the url is used as a file path for playback and
 * MediaStore.
 */
public class RingtoneItem {

    private String likes;

    private String title;

    private String composer;

    private String url;

    private String id;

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

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setLikes(String likes) {
        this.likes = likes;
    }

    public String getId() {
        return id;
    }

    public void setComposer(String composer) {
        this.composer = composer;
    }

    public String getLikes() {
        return likes;
    }

    public String getComposer() {
        return composer;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}

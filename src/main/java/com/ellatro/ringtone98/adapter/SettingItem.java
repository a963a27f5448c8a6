package com.ellatro.ringtone98.adapter;

/**
 * Plain name, selected name and link holder. The setters accept any string, including null.
 */
public class SettingItem {

    private String name;

    private String selectedName;

    private String link;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSelectedName() {
        return selectedName;
    }

    public void setSelectedName(String selectedName) {
        this.selectedName = selectedName;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}

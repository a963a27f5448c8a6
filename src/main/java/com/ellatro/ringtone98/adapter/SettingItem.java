package com.ellatro.ringtone98.adapter;

/**
 * Plain label, value and key holder. The setters accept any string, including null.
 */
public class SettingItem {

    private String label;

    private String value;

    private String key;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}

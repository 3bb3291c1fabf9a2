/*
 * Describes one alarm prompt tone: an internal name, a name shown to the user, and whether it is
 * the checked choice. All three are exposed through plain getters and setters.
 */
package com.fennovel.app.entitys;

import java.io.Serializable;

public class AlarmToneEntity implements Serializable {

    private String PromptToneName;
    private String PromptToneShowName;
    /**
     * Stays false until setChecked is called.
     */
    private boolean Checked;

    public String getPromptToneShowName() {
        return PromptToneShowName;
    }

    public void setPromptToneShowName(String promptToneShowName) {
        PromptToneShowName = promptToneShowName;
    }

    public String getPromptToneName() {
        return PromptToneName;
    }

    public void setPromptToneName(String promptToneName) {
        PromptToneName = promptToneName;
    }

    public boolean isChecked() {
        return Checked;
    }

    public void setChecked(boolean checked) {
        this.Checked = checked;
    }
}

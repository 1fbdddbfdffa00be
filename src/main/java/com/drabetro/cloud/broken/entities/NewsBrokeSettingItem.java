package com.drabetro.cloud.broken.entities;

import java.io.Serializable;

/**
 * The site's broke settings: whether the lists name a tip's sender.
 */
public class NewsBrokeSettingItem implements Serializable {

    /**
     * Defaults to false: without the setting, the lists leave the sender unnamed.
     */
    private boolean show_name;

    public boolean isShow_name() {
        return show_name;
    }

    public void setShow_name(boolean show_name) {
        this.show_name = show_name;
    }
}

package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * A column (menu) of the app, handed to the screen or fragment that shows it.
 */
public class MenuChildEntity implements Serializable {
    /**
     * Fixed at 1, so copies written before fields were added still read back. Change it only to
     * break that compatibility.
     */
    private static final long serialVersionUID = 1L;

    private int menuid;
    private String name;

    public int getMenuid() {
        return menuid;
    }

    public void setMenuid(int menuid) {
        this.menuid = menuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

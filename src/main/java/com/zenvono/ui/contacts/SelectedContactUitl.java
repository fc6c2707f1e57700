/*
 * Mutable holder for a selected contact's name, detail text and list position;
 * SelectedContactsAdapter reads only its name.
 */
package com.zenvono.ui.contacts;

public class SelectedContactUitl {

    private String name;
    private String detail;
    int position;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    
    public int getPosition() {
        return position;
    }

    
    public void setPosition(int position) {
        this.position = position;
    }

}

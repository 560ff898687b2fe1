/*
 * Wraps a list of NewContactUser under a data property; the list is null until set.
 */
package com.lanravik.smartpilot.bean;

import java.util.List;

public class NewContacts {
    private List<NewContactUser> data;

    public List<NewContactUser> getData() {
        return data;
    }

    public void setData(List<NewContactUser> data) {
        this.data = data;
    }
}

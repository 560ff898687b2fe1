/*
 * Wraps a list of Tug values in a single field named list, with plain accessors.
 */
package com.lanravik.smartpilot.prediction;

import java.io.Serializable;
import java.util.List;

public class TugResponse implements Serializable {
    private List<Tug> list;

    public List<Tug> getList() {
        return list;
    }

    public void setList(List<Tug> list) {
        this.list = list;
    }
}

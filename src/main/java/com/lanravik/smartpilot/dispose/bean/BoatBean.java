/*
 * Holds one boat group as a type label plus its list of BoatItem entries, each carrying only a
 * name, with plain getters and setters and no logic.
 */
package com.lanravik.smartpilot.dispose.bean;

import java.util.List;

/**
 * One boat group (机船, 拖轮 or 司机) and its boats
 */
public class BoatBean {
    private String type;
    /**
     * Null until set; getList hands back this same list reference, so changes made through it
     * change the bean.
     */
    private List<BoatItem> list;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<BoatItem> getList() {
        return list;
    }

    public void setList(List<BoatItem> list) {
        this.list = list;
    }

    public static class BoatItem {
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}

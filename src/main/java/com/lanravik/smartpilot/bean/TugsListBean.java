/*
 * Tug list reply whose items extend TugItem with a boolean check flag. The flag starts false and
 * changes only through setCheck, so a fresh list has nothing selected.
 */
package com.lanravik.smartpilot.bean;

import java.util.List;

/**
 * 拖轮列表 (/api/config/tugs/list/{areaId}); check is a local selection flag
 */
public class TugsListBean {
    private List<ListItem> list;

    public List<ListItem> getList() {
        return list;
    }

    public void setList(List<ListItem> list) {
        this.list = list;
    }

    public static class ListItem extends TugItem {
        private boolean check;

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }
    }
}

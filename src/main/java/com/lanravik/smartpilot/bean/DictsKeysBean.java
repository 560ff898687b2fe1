/*
 * Holds dictionary entries looked up by a key, each pairing a stored value with a display name.
 */
package com.lanravik.smartpilot.bean;

import java.util.List;

/**
 * 按 key 查询的字典项（如船舶类型）
 */
public class DictsKeysBean {
    private List<Dictionarys> dictionarys;

    public List<Dictionarys> getDictionarys() {
        return dictionarys;
    }

    public void setDictionarys(List<Dictionarys> dictionarys) {
        this.dictionarys = dictionarys;
    }

    public static class Dictionarys {
        /**
         * Show cname to the user but send value; nothing here keeps display names unique, so match
         * a chosen entry by its value.
         */
        private String value;   // 提交的值
        private String cname;   // 显示名称

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getCname() {
            return cname;
        }

        public void setCname(String cname) {
            this.cname = cname;
        }
    }
}

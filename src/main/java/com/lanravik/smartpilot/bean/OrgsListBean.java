/*
 * Holds a flat list of organizations, each with an id, a name and a parent id that links it to the
 * organization above.
 */
package com.lanravik.smartpilot.bean;

import java.util.List;

/**
 * 机构列表（港区，或某港区下的港口）
 */
public class OrgsListBean {
    private List<Organizations> organizations;

    public List<Organizations> getOrganizations() {
        return organizations;
    }

    public void setOrganizations(List<Organizations> organizations) {
        this.organizations = organizations;
    }

    public static class Organizations {
        private String id;
        private String name;
        /**
         * To build a tree, group items by parent and attach each group under the item whose id
         * equals that value; nothing here checks that such an item exists.
         */
        private String parent;   // 上级机构 id

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getParent() {
            return parent;
        }

        public void setParent(String parent) {
            this.parent = parent;
        }
    }
}

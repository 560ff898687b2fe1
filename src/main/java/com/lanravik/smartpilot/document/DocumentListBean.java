/*
 * Wraps one page of MyDocument entries, exposed through a getter only, with no setter.
 */
package com.lanravik.smartpilot.document;

import java.util.List;

/**
 * 公文列表
 */
public class DocumentListBean {
    private List<MyDocument> list;

    public List<MyDocument> getList() {
        return list;
    }
}

/*
 * Wraps a list of DocumentReply entries, exposed through a getter only.
 */
package com.lanravik.smartpilot.document;

import java.util.List;

/**
 * 回复列表
 */
public class DocumentReplyResponse {
    private List<DocumentReply> list;

    public List<DocumentReply> getList() {
        return list;
    }
}

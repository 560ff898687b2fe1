/*
 * Carries the page number and search keyword of a list request; it has setters only, so nothing
 * here reads them back.
 */
package com.lanravik.smartpilot.document;

/**
 * 公文列表查询: 1-based page and a keyword
 */
public class DocumentQuery {
    private int pageNumber;
    private String search;

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void setSearch(String search) {
        this.search = search;
    }
}

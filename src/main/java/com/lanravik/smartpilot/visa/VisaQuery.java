package com.lanravik.smartpilot.visa;

/**
 * Page of the electronic visa sheet list (1-based page number)
 */
public class VisaQuery {
    private int pageNumber;
    private int pageSize;

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}

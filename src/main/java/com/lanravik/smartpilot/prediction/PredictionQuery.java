/*
 * Carries paging query values: a free-text search plus a page number and a page size. Each is
 * boxed so it can stay null until set. The class only stores and returns them, with no checks or
 * defaults.
 */
package com.lanravik.smartpilot.prediction;

/**
 * 分页查询条件。Unset values stay null and are left out of the request body.
 */
public class PredictionQuery {
    private String search;
    private Integer pageNumber;
    private Integer pageSize;

    public String getSearch() {
        return search;
    }

    public void setSearch(String search) {
        this.search = search;
    }

    public Integer getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(Integer pageNumber) {
        this.pageNumber = pageNumber;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }
}

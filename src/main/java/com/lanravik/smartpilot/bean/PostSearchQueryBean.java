package com.lanravik.smartpilot.bean;

/**
 * Paged search body (search, pageNumber, pageSize), the same query as PostPlanBean
 */
public class PostSearchQueryBean extends PostPlanBean {
}

package com.lanravik.smartpilot.bean;

/**
 * Body of JobStatisticsService.getJobStatisticsData
 */
public class PostJobStatisticsBean {
}

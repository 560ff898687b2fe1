package com.lanravik.smartpilot.bean;

/**
 * Application query body, the same query as PostPlanBean
 */
public class PostApplicationQueryBean extends PostPlanBean {
}

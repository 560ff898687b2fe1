package com.lanravik.smartpilot.bean;

/**
 * 引航分享信息 of a job; the share screen only needs to know that it was fetched.
 */
public class ShareInfo {
}

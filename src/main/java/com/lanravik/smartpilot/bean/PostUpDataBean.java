package com.lanravik.smartpilot.bean;

/**
 * Body of AppUpDataService.getAppPrivilegeData (version check)
 */
public class PostUpDataBean {
}

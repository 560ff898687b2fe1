package com.lanravik.smartpilot.visa;

/**
 * 签证单 (the type of VisaCreateActivity's request field; the screen sends a VisaSaveRequest)
 */
public class VisaBean {
}

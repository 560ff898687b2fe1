package com.lanravik.smartpilot.bean;

/**
 * 码头所属港口（Wharf.port）：phone and address of an Organization record.
 */
public class Port extends Organization {
}

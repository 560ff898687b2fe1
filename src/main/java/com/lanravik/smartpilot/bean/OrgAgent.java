package com.lanravik.smartpilot.bean;

/**
 * 船舶的代理公司（Ship.orgAgent）。It is an Organization record; prediction.ShipInfo types the
 * same "orgAgent" key as an Organization too.
 */
public class OrgAgent extends Organization {
}

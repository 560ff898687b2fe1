/*
 * Holds an assistant's user id, name, pilot level and flag, with no accessors.
 */
package com.lanravik.smartpilot.dispose.bean;

public class Assistant {
    private String userId;
    private String userName;
    private String pilotLevel;
    private String userFlag;

}

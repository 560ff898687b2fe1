package com.lanravik.smartpilot.bean;

/**
 * 航道 (channel) of a port plan; the channel dialogs show toString().
 */
public class ChannelBean {
    private String channelId;
    private String name;

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}

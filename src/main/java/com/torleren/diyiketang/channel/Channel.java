package com.torleren.diyiketang.channel;

/**
 * One channel (tab) of the home page, as ChannelDb lists them.
 */
public class Channel {

    private final String id;

    private final String name;

    private final int orderId;

    private final String type;

    private final String url;

    public Channel(String id, String name, int orderId, String type, String url) {
        this.id = id;
        this.name = name;
        this.orderId = orderId;
        this.type = type;
        this.url = url;
    }
}

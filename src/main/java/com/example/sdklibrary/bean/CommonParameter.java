/*
 * Carries shared request parameters; only a channel id is held.
 */
package com.example.sdklibrary.bean;

/** 公共参数；channel_id为空时使用LeLanConfig.channel_id */
public class CommonParameter {
    private String channel_id;

    public String getChannel_id() {
        return channel_id;
    }
}

/*
 * One activity message as stored in JSON; read defaults to false when absent.
 */
package com.stone.app.model;

/**
 * 活动消息
 */
public class ActivityMessageModel {

    public String id;
    public String title;
    public String content;
    public boolean read;
}

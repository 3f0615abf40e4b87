package com.brivatix.sdk.message.base.bean;

/**
 * The attributes of a topic (TopicUpdateEntity's attribute). Nothing reads its contents yet, so it
 * carries none.
 */
public class TopicAttributeEntity {
}

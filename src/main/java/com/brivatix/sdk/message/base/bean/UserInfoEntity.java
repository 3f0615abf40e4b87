package com.brivatix.sdk.message.base.bean;

/**
 * A user who joined or left a topic (TopicUpdateEntity's join and leave lists). Nothing reads its
 * contents yet, so it carries none.
 */
public class UserInfoEntity {
}

/*
 * Plain data holder for a topic update: the users who joined and who left, the topic's attribute,
 * and private info as a list of string maps. Each getter returns the stored reference, and any
 * field that was never set stays null.
 */
package com.brivatix.sdk.message.base.bean;

import java.util.List;
import java.util.Map;

public class TopicUpdateEntity {

  private List<UserInfoEntity> join;
  private List<UserInfoEntity> leave;
  private TopicAttributeEntity attribute;
  private List<Map<String, String>> privateinfo;

  public List<UserInfoEntity> getJoin() {
    return join;
  }

  public void setJoin(List<UserInfoEntity> join) {
    this.join = join;
  }

  public List<UserInfoEntity> getLeave() {
    return leave;
  }

  public void setLeave(List<UserInfoEntity> leave) {
    this.leave = leave;
  }

  public TopicAttributeEntity getAttribute() {
    return attribute;
  }

  public void setAttribute(TopicAttributeEntity attribute) {
    this.attribute = attribute;
  }

  public List<Map<String, String>> getPrivateinfo() {
    return privateinfo;
  }

  public void setPrivateinfo(List<Map<String, String>> privateinfo) {
    this.privateinfo = privateinfo;
  }

}

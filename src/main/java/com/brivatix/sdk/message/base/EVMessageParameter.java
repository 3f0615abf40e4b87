/*
 * Holds a server URL and code, which are set through the nested Builder's chained setters and
 * copied once when build() constructs the parameter.
 */
package com.brivatix.sdk.message.base;

public class EVMessageParameter {
  public static enum SET_PRIVATE_OPERATION {
    UPDATE, ADD, SUBTRACT;

    private SET_PRIVATE_OPERATION() {
    }
  }

  private String appKeyID;
  private String appKeySecret;
  private String userdata;
  private String url;
  private String code;

  /**
   * Only url and code are copied, so later changes to the Builder do not affect an instance that
   * is already built.
   */
  public EVMessageParameter(Builder builder) {
    this.url = builder.url;
    this.code = builder.code;
  }

  public String getUrl() {
    return url;
  }

  public String getCode() {
    return code;
  }

  public static class Builder {

    private String url;
    private String code;

    public Builder() {
    }

    public EVMessageParameter build() {
      return new EVMessageParameter(this);
    }

    public Builder setUrl(String url) {
      this.url = url;
      return this;
    }

    public Builder setCode(String code) {
      this.code = code;
      return this;
    }
  }
}

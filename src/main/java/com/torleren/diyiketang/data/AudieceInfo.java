/*
 * Holds one viewer's id and logo as strings with plain getters and setters.
 */
package com.torleren.diyiketang.data;

/**
 * 直播间观众
 */
public class AudieceInfo {

    private String audienceId;
    private String audienceLogo;

    public String getAudienceId() {
        return audienceId;
    }

    public void setAudienceId(String audienceId) {
        this.audienceId = audienceId;
    }

    public String getAudienceLogo() {
        return audienceLogo;
    }

    public void setAudienceLogo(String audienceLogo) {
        this.audienceLogo = audienceLogo;
    }
}

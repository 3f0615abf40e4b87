/*
 * Pairs two URL strings for one item, coversUrl and contentUrl, each with a getter and setter and
 * null until set.
 */
package com.torleren.diyiketang.data;

public class CoverInfo {

    private String coversUrl;
    private String contentUrl;

    public String getCoversUrl() {
        return coversUrl;
    }

    public void setCoversUrl(String coversUrl) {
        this.coversUrl = coversUrl;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }
}

/*
 * Holds what a share request carries (title, text, a link, and an image given either as a local
 * file path or as raw bytes) as plain fields set one at a time, with no check that they agree with
 * each other.
 */
package com.a.q.aq.domain;

/**
 * 分享参数. shareType null lets the user pick the platform.
 */
public class AQShareParams {

    private String title;
    private String content;
    private String imgLocalFullPath;
    /**
     * The array reference is stored and returned as given, so changes the caller makes to it after
     * setting show through here.
     */
    private byte[] imageByte;
    private String shareType;
    private String contentUrl;

    public AQShareParams() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImgLocalFullPath() {
        return imgLocalFullPath;
    }

    public void setImgLocalFullPath(String imgLocalFullPath) {
        this.imgLocalFullPath = imgLocalFullPath;
    }

    public byte[] getImageByte() {
        return imageByte;
    }

    public void setImageByte(byte[] imageByte) {
        this.imageByte = imageByte;
    }

    public String getShareType() {
        return shareType;
    }

    public void setShareType(String shareType) {
        this.shareType = shareType;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }
}

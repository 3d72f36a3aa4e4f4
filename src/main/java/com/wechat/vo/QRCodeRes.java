/*
 * Reply to creating a QR code. imageUrl isn't part of the reply itself. The tests expect it to
 * equal createQRCodeImage(ticket), and to stay null when the request is refused.
 */
package com.wechat.vo;

/**
 * 生成带参数二维码返回结果
 */
public class QRCodeRes extends WechatRes {

    private String ticket;

    private Integer expire_seconds;

    private String url;

    /**
     * Stays null unless a ticket came back.
     */
    private String imageUrl;

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public Integer getExpire_seconds() {
        return expire_seconds;
    }

    public void setExpire_seconds(Integer expire_seconds) {
        this.expire_seconds = expire_seconds;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}

/*
 * Reply to adding news: the error fields from WechatRes, plus the media_id of the new material.
 */
package com.wechat.vo;

/**
 * 新增永久图文素材返回结果
 */
public class AddNewRes extends WechatRes {

    private String media_id;

    public String getMedia_id() {
        return media_id;
    }

    public void setMedia_id(String media_id) {
        this.media_id = media_id;
    }
}

/*
 * Request body that gives one tag, named by tagid, to every openid in openid_list. The field names
 * match the JSON keys.
 */
package com.wechat.vo;

import java.util.List;

/**
 * 批量为用户打标签请求
 */
public class BatchTagging {

    private List<String> openid_list;

    private Integer tagid;

    public List<String> getOpenid_list() {
        return openid_list;
    }

    public void setOpenid_list(List<String> openid_list) {
        this.openid_list = openid_list;
    }

    public Integer getTagid() {
        return tagid;
    }

    public void setTagid(Integer tagid) {
        this.tagid = tagid;
    }
}

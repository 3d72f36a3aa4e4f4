/*
 * Reply listing the tags. Each Tag has an id, a name and the number of users who carry it.
 */
package com.wechat.vo;

import java.util.List;

/**
 * 获取用户标签列表返回结果
 */
public class GetUserTag extends WechatRes {

    private List<UserTag.Tag> tags;

    public List<UserTag.Tag> getTags() {
        return tags;
    }

    public void setTags(List<UserTag.Tag> tags) {
        this.tags = tags;
    }
}

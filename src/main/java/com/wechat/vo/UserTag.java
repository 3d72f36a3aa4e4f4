/*
 * Serves both as a request and as the reply to creating a tag. Create sends only a name and gets
 * back an id. Edit and delete send the id, and edit also sends the new name.
 */
package com.wechat.vo;

/**
 * 用户标签请求及创建标签返回结果
 */
public class UserTag extends WechatRes {

    private Tag tag;

    public Tag getTag() {
        return tag;
    }

    public void setTag(Tag tag) {
        this.tag = tag;
    }

    /**
     * 标签
     */
    public static class Tag {

        private Integer id;

        private String name;

        /**
         * Number of users who carry the tag, filled only in replies.
         */
        private Integer count;

        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Integer getCount() {
            return count;
        }

        public void setCount(Integer count) {
            this.count = count;
        }
    }
}

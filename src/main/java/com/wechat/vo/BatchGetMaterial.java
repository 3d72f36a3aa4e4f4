/*
 * Request body for listing stored materials one page at a time. type picks the kind of material,
 * offset is the position where the page starts, and count is the page size. The test asks for news
 * with offset 0 and count 20.
 */
package com.wechat.vo;

/**
 * 获取素材列表请求
 */
public class BatchGetMaterial {

    private String type;

    private Integer offset;

    private Integer count;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Integer getOffset() {
        return offset;
    }

    public void setOffset(Integer offset) {
        this.offset = offset;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }
}

/*
 * Holds the header fields shared by the XML messages that WeChat pushes. Each XStreamAlias maps an
 * element such as ToUserName to a camelCase field. MenuEvent, QRCodeEvent and SubscribeEvent
 * extend this class with their event fields and alias the root element to xml. The aliases apply
 * only once a class is registered with processAnnotations, as XStreamUtils.get does.
 */
package com.wechat.vo;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * 微信推送消息的公共字段
 */
public class BaseMessage {

    @XStreamAlias("ToUserName")
    private String toUserName;

    @XStreamAlias("FromUserName")
    private String fromUserName;

    /**
     * XStream converts this element into a Long.
     */
    @XStreamAlias("CreateTime")
    private Long createTime;

    @XStreamAlias("MsgType")
    private String msgType;

    public String getToUserName() {
        return toUserName;
    }

    public void setToUserName(String toUserName) {
        this.toUserName = toUserName;
    }

    public String getFromUserName() {
        return fromUserName;
    }

    public void setFromUserName(String fromUserName) {
        this.fromUserName = fromUserName;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }
}

/*
 * XML message pushed for a menu click. The root element is xml, the header comes from BaseMessage,
 * and Event and EventKey are added.
 */
package com.wechat.vo;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * 自定义菜单事件
 */
@XStreamAlias("xml")
public class MenuEvent extends BaseMessage {

    @XStreamAlias("Event")
    private String event;

    @XStreamAlias("EventKey")
    private String eventKey;

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getEventKey() {
        return eventKey;
    }

    public void setEventKey(String eventKey) {
        this.eventKey = eventKey;
    }
}

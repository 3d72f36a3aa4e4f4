/*
 * XML message pushed for a follow. The root is xml, with the header plus Event, and after a scan
 * also EventKey and Ticket, which otherwise stay null.
 */
package com.wechat.vo;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * 关注事件，扫码关注时带 EventKey 和 Ticket
 */
@XStreamAlias("xml")
public class SubscribeEvent extends BaseMessage {

    @XStreamAlias("Event")
    private String event;

    /**
     * Stays null for a follow that didn't come from a scan.
     */
    @XStreamAlias("EventKey")
    private String eventKey;

    @XStreamAlias("Ticket")
    private String ticket;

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

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }
}

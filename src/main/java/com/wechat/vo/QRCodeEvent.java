/*
 * XML message pushed when a user who already follows the account scans a QR code. The root is xml,
 * and it carries the header plus Event, EventKey and Ticket, the same fields as SubscribeEvent.
 */
package com.wechat.vo;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * 已关注用户的扫码事件
 */
@XStreamAlias("xml")
public class QRCodeEvent extends BaseMessage {

    @XStreamAlias("Event")
    private String event;

    @XStreamAlias("EventKey")
    private String eventKey;

    /**
     * Ticket of the QR code that was scanned.
     */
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

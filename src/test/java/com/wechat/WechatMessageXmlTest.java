/*
 * Checks the XML conversion in ThirdPartyWechatUtil for pushed WeChat event messages. The typed
 * readers subcribeMessageXml2Bean, qrCodeMessageXml2Bean and MenuMessageXml2Bean each fill their
 * own event bean from one shared header. A bean that messageBean2Xml writes out and the generic
 * messageXml2Bean reads back keeps its values. That same generic reader refuses a root element
 * naming a class other than the beans, throwing XStream's ForbiddenClassException.
 */
package com.wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.thoughtworks.xstream.security.ForbiddenClassException;
import com.wechat.vo.MenuEvent;
import com.wechat.vo.QRCodeEvent;
import com.wechat.vo.SubscribeEvent;

import org.junit.Test;

public class WechatMessageXmlTest {

    /**
     * Every sample message starts with this header. Each test then appends the Event, an optional
     * EventKey and Ticket, and the closing tag. The CDATA wrappers must be unwrapped, so
     * ToUserName reads as gh_1.
     */
    private static final String HEAD = "<xml><ToUserName><![CDATA[gh_1]]></ToUserName><FromUserName><![CDATA[o1]]>"
            + "</FromUserName><CreateTime>1700000000</CreateTime><MsgType><![CDATA[event]]></MsgType>";

    @Test
    public void pushedEventsReadIntoTheirBeans() {
        SubscribeEvent subscribe = ThirdPartyWechatUtil.subcribeMessageXml2Bean(HEAD + "<Event><![CDATA[subscribe]]></Event>"
                + "<EventKey><![CDATA[qrscene_7]]></EventKey><Ticket><![CDATA[T1]]></Ticket></xml>");
        assertEquals("gh_1", subscribe.getToUserName());
        assertEquals("o1", subscribe.getFromUserName());
        // The cast unboxes the value, so the long overload of assertEquals compares numbers rather
        // than boxed objects of possibly different types.
        assertEquals(1700000000L, (long) subscribe.getCreateTime());
        assertEquals("event", subscribe.getMsgType());
        assertEquals("subscribe", subscribe.getEvent());
        assertEquals("qrscene_7", subscribe.getEventKey());
        assertEquals("T1", subscribe.getTicket());
        QRCodeEvent scan = ThirdPartyWechatUtil.qrCodeMessageXml2Bean(HEAD + "<Event><![CDATA[SCAN]]></Event>"
                + "<EventKey><![CDATA[7]]></EventKey><Ticket><![CDATA[T2]]></Ticket></xml>");
        assertEquals("SCAN", scan.getEvent());
        assertEquals("7", scan.getEventKey());
        assertEquals("T2", scan.getTicket());
        MenuEvent click = ThirdPartyWechatUtil.MenuMessageXml2Bean(HEAD + "<Event><![CDATA[CLICK]]></Event>"
                + "<EventKey><![CDATA[V1001]]></EventKey></xml>");
        assertEquals("o1", click.getFromUserName());
        assertEquals("CLICK", click.getEvent());
        assertEquals("V1001", click.getEventKey());
    }

    @Test
    public void beanToXmlAndBack() {
        // This EventKey is plain text with an escaped ampersand rather than CDATA, so the reader
        // has to decode &amp; to a single & for the last assertion to hold.
        MenuEvent event = ThirdPartyWechatUtil.MenuMessageXml2Bean(HEAD + "<Event>VIEW</Event><EventKey>http://127.0.0.1/?a=1&amp;b=2</EventKey></xml>");
        String xml = ThirdPartyWechatUtil.messageBean2Xml(event);
        // The writer uses xml as the root, indents by two spaces and writes values as plain text
        // without CDATA; this prefix pins all three down.
        assertTrue(xml.startsWith("<xml>\n  <ToUserName>gh_1</ToUserName>"));
        // The generic reader is given a MenuEvent instance, and its result is cast back to
        // MenuEvent.
        MenuEvent back = (MenuEvent) ThirdPartyWechatUtil.messageXml2Bean(xml, new MenuEvent());
        assertEquals(1700000000L, (long) back.getCreateTime());
        assertEquals("VIEW", back.getEvent());
        assertEquals("http://127.0.0.1/?a=1&b=2", back.getEventKey());
    }

    /**
     * The test passes only if reading throws ForbiddenClassException. A root naming
     * java.lang.ProcessBuilder has to be rejected, not built.
     */
    @Test(expected = ForbiddenClassException.class)
    public void classesOutsideTheBeansAreRefused() {
        ThirdPartyWechatUtil.messageXml2Bean("<java.lang.ProcessBuilder><command><string>id</string></command>"
                + "</java.lang.ProcessBuilder>", new MenuEvent());
    }
}

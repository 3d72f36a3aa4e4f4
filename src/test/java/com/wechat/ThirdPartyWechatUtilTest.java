/*
 * Tests ThirdPartyWechatUtil against WechatApiStandIn, which is started before each test and
 * stopped after it. Before each test a default access token is fetched, and every call in the test
 * uses it. Some methods are static, and others are called on the util instance. The tests cover
 * tokens and tickets per channel, the menu life cycle, QR codes, news materials, user tags and
 * custom messages.
 */
package com.wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;
import com.wechat.vo.AddArticleMaterial;
import com.wechat.vo.BatchGetMaterial;
import com.wechat.vo.BatchTagging;
import com.wechat.vo.GetUserTag;
import com.wechat.vo.Menu;
import com.wechat.vo.QRCode;
import com.wechat.vo.QRCodeRes;
import com.wechat.vo.UpdateArticleMaterial;
import com.wechat.vo.UserTag;

import org.apache.commons.lang3.StringUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.WechatApiStandIn;

public class ThirdPartyWechatUtilTest {

    private final ThirdPartyWechatUtil util = new ThirdPartyWechatUtil();

    private HttpServer server;

    private String token;

    @Before
    public void startStandIn() throws Exception {
        server = WechatApiStandIn.start();
        // The token must be fetched after the server starts, because getAccessToken calls it.
        token = ThirdPartyWechatUtil.getAccessToken();
    }

    @After
    public void stopStandIn() {
        server.stop(0);
    }

    @Test
    public void defaultTokenAndItsTicket() {
        assertTrue(StringUtils.isNotBlank(token));
        assertTrue(StringUtils.isNotBlank(ThirdPartyWechatUtil.getTicket(token)));
    }

    @Test
    public void channelTokenAndTicketFallingBackToDoooly() {
        // The test expects a token and a ticket both for shop and for a channel named undefined.
        for (String channel : new String[]{"shop", "undefined"}) {
            JSONObject reply = ThirdPartyWechatUtil.getNewAccessTokenTicketByChannel(channel);
            assertTrue(StringUtils.isNotBlank(reply.getString(ThirdPartyWechatUtil.ACCESS_TOKEN)));
            assertTrue(StringUtils.isNotBlank(reply.getString("ticket")));
        }
    }

    @Test
    public void menuCreatedQueriedAndDeleted() {
        // One parent button with only a name, holding one view button with a url.
        Menu menu = JSONObject.parseObject("{\"button\":[{\"name\":\"商城\",\"sub_button\":"
                + "[{\"type\":\"view\",\"name\":\"首页\",\"url\":\"http://127.0.0.1/\"}]}]}", Menu.class);
        assertEquals(0, (int) ThirdPartyWechatUtil.createMenu(menu, token).getErrcode());
        Menu.Button button = ThirdPartyWechatUtil.queryMenu(token).getMenu().getButton().get(0).getSub_button().get(0);
        assertEquals("首页", button.getName());
        assertEquals("http://127.0.0.1/", button.getUrl());
        assertEquals(0, (int) ThirdPartyWechatUtil.deleteMenu(token).getErrcode());
        // Once the menu is deleted, the query reports errcode 46003 instead of a menu.
        assertEquals(46003, (int) ThirdPartyWechatUtil.queryMenu(token).getErrcode());
    }

    @Test
    public void qrCodeCarriesItsImageUrlOnlyWithATicket() {
        QRCode qrCode = JSONObject.parseObject("{\"expire_seconds\":600,\"action_name\":\"QR_SCENE\","
                + "\"action_info\":{\"scene\":{\"scene_id\":7}}}", QRCode.class);
        QRCodeRes res = ThirdPartyWechatUtil.createQRCode(qrCode, token);
        assertEquals(600, (int) res.getExpire_seconds());
        // The image URL is the one createQRCodeImage builds from the returned ticket.
        assertEquals(ThirdPartyWechatUtil.createQRCodeImage(res.getTicket()), res.getImageUrl());
        QRCodeRes refused = ThirdPartyWechatUtil.createQRCode(qrCode, "bad-token");
        // A bad token is refused with errcode 40001, and no ticket comes back, so imageUrl stays
        // unset.
        assertEquals(40001, (int) refused.getErrcode());
        assertNull(refused.getImageUrl());
    }

    @Test
    public void newsAddedCountedListedAndUpdated() {
        String mediaId = ThirdPartyWechatUtil.addNews(JSONObject.parseObject("{\"articles\":[{\"title\":\"新品\","
                + "\"thumb_media_id\":\"THUMB\",\"content\":\"<p>内容</p>\"}]}", UpdateArticleMaterial.class), token).getMedia_id();
        assertNotNull(mediaId);
        // Exactly one news material exists after the single add.
        assertEquals(1, (int) ThirdPartyWechatUtil.getMaterialCount(token).getNews_count());
        // Replaces article 0 of the new material. Here articles is a single object, not a list.
        AddArticleMaterial update = JSONObject.parseObject("{\"media_id\":\"" + mediaId + "\",\"index\":0,"
                + "\"articles\":{\"title\":\"促销\",\"thumb_media_id\":\"THUMB\",\"content\":\"<p>新</p>\"}}", AddArticleMaterial.class);
        assertEquals(0, (int) ThirdPartyWechatUtil.updateMaterial(update, token).getErrcode());
        BatchGetMaterial batch = JSONObject.parseObject("{\"type\":\"news\",\"offset\":0,\"count\":20}", BatchGetMaterial.class);
        // batchgetMaterial returns the raw JSON, so the page is read through item and
        // content.news_item.
        JSONObject item = util.batchgetMaterial(batch, token).getJSONArray("item").getJSONObject(0);
        assertEquals(mediaId, item.getString("media_id"));
        assertEquals("促销", item.getJSONObject("content").getJSONArray("news_item").getJSONObject(0).getString("title"));
    }

    @Test
    public void tagCreatedGivenToUsersRenamedAndDeleted() {
        // The tag is created with only a name, and the reply supplies its id.
        UserTag.Tag tag = util.createTag(JSONObject.parseObject("{\"tag\":{\"name\":\"会员\"}}", UserTag.class), token).getTag();
        BatchTagging batch = JSONObject.parseObject("{\"openid_list\":[\"o1\",\"o2\"],\"tagid\":" + tag.getId() + "}", BatchTagging.class);
        assertEquals(0, (int) util.batchTag(batch, token).getErrcode());
        // Tagging o1 and o2 puts the tag's user count at 2.
        assertEquals(2, (int) util.getUserTag(token).getTags().get(0).getCount());
        UserTag edit = JSONObject.parseObject("{\"tag\":{\"id\":" + tag.getId() + ",\"name\":\"金卡会员\"}}", UserTag.class);
        assertEquals(0, (int) util.editUserTag(edit, token).getErrcode());
        GetUserTag tags = util.getUserTag(token);
        // Renaming keeps the same id.
        assertEquals(tag.getId(), tags.getTags().get(0).getId());
        assertEquals("金卡会员", tags.getTags().get(0).getName());
        // Delete reuses the edit object, which already carries the id.
        assertEquals(0, (int) util.deleteUserTag(edit, token).getErrcode());
        assertTrue(util.getUserTag(token).getTags().isEmpty());
    }

    @Test
    public void customMessageAccepted() {
        // Takes the message as a raw JSON string and returns the raw reply text.
        String reply = ThirdPartyWechatUtil.sendCustomMessage("{\"touser\":\"o1\",\"msgtype\":\"text\",\"text\":{\"content\":\"你好\"}}", token);
        assertEquals(0, JSONObject.parseObject(reply).getIntValue("errcode"));
    }
}

/*
 * Wraps WeChat official-account HTTP endpoints and the XML conversion of their event messages. The
 * token methods fetch an access token with an app id and secret from ConnectorConstants, then a JS
 * API ticket with that token. getNewAccessTokenTicketByChannel resolves the credentials per
 * channel and returns both values together. Most other calls take the token as a parameter and
 * substitute it into a path under WECHAT_API_URL. They then send JSON through HttpClientUtil and
 * bind the reply to a vo type. The XML helpers read incoming events through XStream instances
 * narrowed by limitTypes and write outgoing messages back to XML.
 */
package com.wechat;

import com.alibaba.fastjson.JSONObject;
import com.business.common.constant.ConnectorConstants;
import com.business.common.util.HttpClientUtil;
import com.business.common.util.XStreamUtils;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;
import com.wechat.vo.AddArticleMaterial;
import com.wechat.vo.AddNewRes;
import com.wechat.vo.BaseMessage;
import com.wechat.vo.BatchGetMaterial;
import com.wechat.vo.BatchTagging;
import com.wechat.vo.GetMaterialCountRes;
import com.wechat.vo.GetUserTag;
import com.wechat.vo.Menu;
import com.wechat.vo.MenuEvent;
import com.wechat.vo.MenuRes;
import com.wechat.vo.QRCode;
import com.wechat.vo.QRCodeEvent;
import com.wechat.vo.QRCodeRes;
import com.wechat.vo.SubscribeEvent;
import com.wechat.vo.UpdateArticleMaterial;
import com.wechat.vo.UserTag;
import com.wechat.vo.WechatRes;

import java.util.Collection;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 微信工具类
 */
public class ThirdPartyWechatUtil {

    private static Logger log = LoggerFactory.getLogger(ThirdPartyWechatUtil.class);

    /**
     * access_token取值Key.
     */
    public static String ACCESS_TOKEN = "accessToken";


    /**
     * Uses the fixed DOOOLY app id and secret with no channel lookup. Each replace acts on the
     * path literal only, because the method call binds before the concatenation with
     * WECHAT_API_URL. Returns null when the GET yields null or the reply lacks an access_token
     * field.
     */
    public static String getAccessToken() {
        String accessToken = null;
        // 获取用于调用微信接口返回的access_token值
        String requestUrl = ConnectorConstants.WechatConstants.WECHAT_API_URL + "/cgi-bin/token?grant_type=client_credential&appid=APPID&secret=APPSECRET"
                .replace("APPID", ConnectorConstants.WechatConstants.DOOOLY_APPID)
                .replace("APPSECRET", ConnectorConstants.WechatConstants.DOOOLY_APPSECRET);
        JSONObject jsonObject = HttpClientUtil.doGet(requestUrl);
        if (null != jsonObject) {
            try {
                accessToken = jsonObject.getString("access_token");
            } catch (Exception e) {
                log.error("获取微信accessToken失败=" + e.getMessage(), e);
            }
        }
        return accessToken;
    }

    /**
     * 根据access_token值获取用于调用微信JS接口的jsapi_ticket值
     */
    public static String getTicket(String accessToken) {
        // Starts as an empty string, so a null reply gives an empty string, while a reply without
        // a ticket field gives null from getString.
        String jsTicket = "";
        String ticketUrl = ConnectorConstants.WechatConstants.WECHAT_API_URL + "/cgi-bin/ticket/getticket?access_token=ACCESS_TOKEN&type=jsapi"
                .replace("ACCESS_TOKEN", accessToken);
        JSONObject jsonObject = HttpClientUtil.doGet(ticketUrl);
        if (null != jsonObject) {
            try {
                jsTicket = jsonObject.getString("ticket");
            } catch (Exception e) {
                log.error("获取微信jsTicket失败=" + e.getMessage(), e);
            }
        }
        return jsTicket;
    }

    /**
     * 根据渠道code从对应的配置文件获取accessToken并获取对应的jsapi_ticket值
     */
    public static JSONObject getNewAccessTokenTicketByChannel(String channel) {
        // Unlike getAccessToken, credentials come from the channel's properties via
        // getPropertiesValue. The result carries the token under ACCESS_TOKEN and the ticket under
        // "ticket".
        log.info("====【getNewAccessTokenTicketByChannel】渠道：【" + channel + "】接口获取token,ticket");
        String requestUrl = "";
        String accessTokenValue = "";
        String jsApiTicketValue = "";
        String jsApiTicketKey = "ticket";
        String redisAccessTokenKey = ACCESS_TOKEN;
        String accessTokenKey = "access_token";
        JSONObject accessTokenTicketJson = new JSONObject();
        // A null, empty or literal "undefined" channel falls back to "doooly". For example,
        // "undefined" makes the token request use the doooly appid and appsecret properties.
        if ("undefined".equals(channel) || StringUtils.isEmpty(channel) || "doooly".equals(channel)) {
            channel = "doooly";
        }else {
            redisAccessTokenKey = channel + redisAccessTokenKey;
        }
        // 接口地址
        requestUrl = ConnectorConstants.WechatConstants.WECHAT_API_URL + "/cgi-bin/token?grant_type=client_credential&appid=APPID&secret=APPSECRET"
                .replace("APPID", ConnectorConstants.WechatConstants.getPropertiesValue(channel, "appid"))
                .replace("APPSECRET", ConnectorConstants.WechatConstants.getPropertiesValue(channel, "appsecret"));
        // 日志中不输出appsecret
        String safeRequestUrl = requestUrl.substring(0, requestUrl.indexOf("&secret="));
        // safeRequestUrl cuts at the first "&secret=", which the path literal always contains. The
        // logs therefore show only the URL up to and including the appid, e.g. ending in
        // client_credential&appid=X.
        try {
            log.info("====获取AccessToken的路径为:" + safeRequestUrl);
            JSONObject jsonAccessToken = HttpClientUtil.doGet(requestUrl);
            log.info("====jsonString = {}", jsonAccessToken);
            // When the token GET returns null, the ticket is never requested and the method
            // returns an empty JSON object.
            if (jsonAccessToken != null) {
                accessTokenValue = jsonAccessToken.getString(accessTokenKey);
                // A blank token is retried exactly once. If the retry is also blank, the ticket
                // URL is built with an empty token.
                if (StringUtils.isBlank(accessTokenValue)) {
                    log.info("====获取的AccessToken为空,重新获取一次");
                    JSONObject jsonAccessToken1 = HttpClientUtil.doGet(requestUrl);
                    accessTokenValue = jsonAccessToken1.getString(accessTokenKey);
                    log.info("====再次获取的accessToken为:" + accessTokenValue);
                }
                // 接口地址
                String jsApiTicketUrl = ConnectorConstants.WechatConstants.WECHAT_API_URL + "/cgi-bin/ticket/getticket?access_token=ACCESS_TOKEN&type=jsapi"
                        .replaceAll("ACCESS_TOKEN", StringUtils.defaultString(accessTokenValue));
                // defaultString turns a null token into an empty access_token value instead of the
                // text "null".
                log.info("====获取jsApiTicket的路径为:" + jsApiTicketUrl);
                JSONObject jsonJsApiTicket = HttpClientUtil.doGet(jsApiTicketUrl);
                log.info("====获取jsApiTicket的返回值为:" + jsonJsApiTicket);
                // 返回值
                if (jsonJsApiTicket != null) {
                    jsApiTicketValue = jsonJsApiTicket.getString(jsApiTicketKey);
                    // A blank ticket is likewise retried once with the same URL; the second result
                    // is stored whether it is blank or not.
                    if (StringUtils.isBlank(jsApiTicketValue)) {
                        log.info("====以accessToken为:" + accessTokenValue + "生存获取的jsApiTicket为空,重新获取一次");
                        JSONObject jsonJsApiTicket1 = HttpClientUtil.doGet(jsApiTicketUrl);
                        jsApiTicketValue = jsonJsApiTicket1.getString(jsApiTicketKey);
                        log.info("====再次获取的jsApiTicket为:" + jsApiTicketValue);
                    }
                    // Both keys are written only here, after the ticket GET returned a non-null
                    // reply; an exception anywhere earlier leaves the returned object empty.
                    accessTokenTicketJson.put(ACCESS_TOKEN, accessTokenValue);
                    accessTokenTicketJson.put(jsApiTicketKey, jsApiTicketValue);
                }

            }
        } catch (Exception e) {
            // Failures are logged at info level with the secret-free URL and swallowed, so callers
            // must check the returned object for missing keys.
            log.info("====【getNewAccessTokenTicketByChannel】接口获取渠道【" + channel
                    + "】微信jsApiTicket失败 = {},requestUrl = {}", e.getMessage(), safeRequestUrl);
        }
        log.info("====【getNewAccessTokenTicketByChannel】接口获取渠道【" + channel + "】微信accessToken/ticket：" + accessTokenTicketJson.toJSONString());
        return accessTokenTicketJson;
    }

    /**
     * 创建自定义菜单
     */
    public static WechatRes createMenu(Menu menu, String accessToken){
        // Serialises the Menu with fastjson, posts it, and maps the raw reply string onto
        // WechatRes.
        String menuJson=JSONObject.toJSONString(menu);
        log.info("创建自定义菜单请求参数={}",menuJson);
        String createMenuUrl=ConnectorConstants.WechatConstants.WECHAT_API_URL + "/cgi-bin/menu/create?access_token=ACCESS_TOKEN".replace("ACCESS_TOKEN",accessToken);
        String result = HttpClientUtil.doPost(createMenuUrl,menuJson);
        log.info("创建自定义菜单返回结果={}",result);
        return JSONObject.parseObject(result,WechatRes.class);
    }


    /**
     * 查询自定义菜单
     */
    public static MenuRes queryMenu(String accessToken){
        String queryMenuUrl=ConnectorConstants.WechatConstants.WECHAT_API_URL + "/cgi-bin/menu/get?access_token=ACCESS_TOKEN".replace("ACCESS_TOKEN",accessToken);
        JSONObject result=HttpClientUtil.doGet(queryMenuUrl);
        log.info("查询自定义菜单返回结果={}",result);
        // The JSONObject from doGet is rendered back to text so fastjson can bind it to MenuRes;
        // the same round trip is used by the other GET-based helpers below.
        return JSONObject.parseObject(result.toString(),MenuRes.class);
    }

    /**
     * 删除自定义菜单
     */
    public static WechatRes deleteMenu(String accessToken){
        String deleteMenuUrl=ConnectorConstants.WechatConstants.WECHAT_API_URL + "/cgi-bin/menu/delete?access_token=ACCESS_TOKEN".replace("ACCESS_TOKEN",accessToken);
        JSONObject result=HttpClientUtil.doGet(deleteMenuUrl);
        log.info("删除自定义菜单返回结果={}",result);
        return JSONObject.parseObject(result.toJSONString(),WechatRes.class);
    }

    /**
     * 生成带参数二维码
     */
    public static QRCodeRes createQRCode(QRCode qrCode,String accessToken){
        String qrCodeUrl=ConnectorConstants.WechatConstants.WECHAT_API_URL + "/cgi-bin/qrcode/create?access_token=ACCESS_TOKEN".replace("ACCESS_TOKEN",accessToken);
        String json=JSONObject.toJSONString(qrCode);
        log.info("生成带参数二维码请求参数={}",json);
        // The reply is parsed into a JSONObject first, so an imageUrl built from the ticket can be
        // added before binding to QRCodeRes; replies without a ticket are bound unchanged.
        JSONObject result=JSONObject.parseObject(HttpClientUtil.doPost(qrCodeUrl,json));
        if(result.containsKey("ticket")){
            String ticket=result.getString("ticket");
            result.put("imageUrl",createQRCodeImage(ticket));
        }
        log.info("生成带参数二维码返回结果={}",result);
        return JSONObject.parseObject(result.toJSONString(),QRCodeRes.class);
    }

    /**
     * 查看生成的二维码
     */
    public static String createQRCodeImage(String ticket){
        // Plain text substitution into a fixed display URL; for example, ticket abc makes the URL
        // end in ?ticket=abc.
        return "https://mp.weixin.qq.com/cgi-bin/showqrcode?ticket=TICKET".replace("TICKET",ticket);
    }


    /**
     * 更新永久图文素材
     */
    public static WechatRes updateMaterial(AddArticleMaterial material, String accessToken){
        // Posts an AddArticleMaterial to update_news, whereas addNews posts an
        // UpdateArticleMaterial to add_news.
        String url=ConnectorConstants.WechatConstants.WECHAT_API_URL + "/cgi-bin/material/update_news?access_token=ACCESS_TOKEN".replace("ACCESS_TOKEN",accessToken);
        String json=JSONObject.toJSONString(material);
        String result = HttpClientUtil.doPost(url,json);
        return JSONObject.parseObject(result,WechatRes.class);
    }

    /**
     * 新增永久素材--图文消息
     */
    public static AddNewRes addNews(UpdateArticleMaterial addMaterial, String accessToken){
        String url=ConnectorConstants.WechatConstants.WECHAT_API_URL + "/cgi-bin/material/add_news?access_token=ACCESS_TOKEN".replace("ACCESS_TOKEN",accessToken);
        String json=JSONObject.toJSONString(addMaterial);
        String result = HttpClientUtil.doPost(url,json);
        log.info("新增永久素材返回结果="+result);
        return JSONObject.parseObject(result, AddNewRes.class);
    }
    
    /**
     * 获取素材总数
     */
    public static GetMaterialCountRes getMaterialCount(String accessToken){
    	 // A bodiless GET whose counts reply is bound to GetMaterialCountRes.
    	 String url=ConnectorConstants.WechatConstants.WECHAT_API_URL + "/cgi-bin/material/get_materialcount?access_token=ACCESS_TOKEN".replace("ACCESS_TOKEN",accessToken);
    	 JSONObject result=HttpClientUtil.doGet(url);
        log.info("获取素材总数返回结果="+result.toString());
        return JSONObject.parseObject(result.toJSONString(),GetMaterialCountRes.class);
    }

    /**
     * 获取素材列表
     */
    public  JSONObject batchgetMaterial(BatchGetMaterial batchGetMaterial, String accessToken){
        // This method and the tag methods below are instance methods, unlike the static helpers,
        // so callers need a ThirdPartyWechatUtil object. This one returns the reply as an untyped
        // JSONObject.
        String url=ConnectorConstants.WechatConstants.WECHAT_API_URL + "/cgi-bin/material/batchget_material?access_token=ACCESS_TOKEN".replace("ACCESS_TOKEN",accessToken);
        String json=JSONObject.toJSONString(batchGetMaterial);
        log.info("获取素材列表请求参数="+json);
        String result = HttpClientUtil.doPost(url,json);
        log.info("获取素材列表返回结果="+result);
        return JSONObject.parseObject(result);
    }

    /**
     * 用户管理--创建标签
     */
    public  UserTag createTag(UserTag userTag,String accessToken){
       // The reply is bound onto a new UserTag, so the argument object is not updated with any
       // returned id.
       String url=ConnectorConstants.WechatConstants.WECHAT_API_URL + "/cgi-bin/tags/create?access_token=ACCESS_TOKEN".replace("ACCESS_TOKEN",accessToken);
        String json=JSONObject.toJSONString(userTag);
        log.info("用户管理-创建标签请求参数="+json);
        String result = HttpClientUtil.doPost(url,json);
        log.info("用户管理-创建标签返回结果="+result);
        return JSONObject.parseObject(result,UserTag.class);
    }
    /**
     * 获取用户标签列表
     */
    public GetUserTag getUserTag(String accessToken){
        // Same GET-then-rebind pattern as queryMenu, binding the tag list to GetUserTag.
        String url=ConnectorConstants.WechatConstants.WECHAT_API_URL + "/cgi-bin/tags/get?access_token=ACCESS_TOKEN".replace("ACCESS_TOKEN",accessToken);
        JSONObject result=HttpClientUtil.doGet(url);
        log.info("获取用户标签列表返回结果="+result.toJSONString());
        return JSONObject.parseObject(result.toJSONString(),GetUserTag.class);
    }

    /**
     * 用户管理--编辑标签
     */
    public WechatRes editUserTag(UserTag editTag, String accessToken){
        // Editing and deleting share the UserTag payload type and differ only in the endpoint
        // path.
        String url=ConnectorConstants.WechatConstants.WECHAT_API_URL + "/cgi-bin/tags/update?access_token=ACCESS_TOKEN".replace("ACCESS_TOKEN",accessToken);
        String json=JSONObject.toJSONString(editTag);
        log.info("用户管理-编辑标签请求参数="+json);
        String result = HttpClientUtil.doPost(url,json);
        log.info("用户管理-编辑标签返回结果="+result);
        return JSONObject.parseObject(result, WechatRes.class);
    }


    /**
     * 用户管理--删除标签
     */
    public WechatRes deleteUserTag(UserTag delTag, String accessToken){
    	String url=ConnectorConstants.WechatConstants.WECHAT_API_URL + "/cgi-bin/tags/delete?access_token=ACCESS_TOKEN".replace("ACCESS_TOKEN",accessToken);
    	String json=JSONObject.toJSONString(delTag);
    	log.info("用户管理-删除标签请求参数="+json);
    	String result = HttpClientUtil.doPost(url,json);
    	log.info("用户管理-删除标签返回结果="+result);
    	return JSONObject.parseObject(result, WechatRes.class);
    }

    /**
     * 用户管理--批量为用户打标签
     */
    public WechatRes batchTag(BatchTagging batchTag, String accessToken){
    	 // Posts the BatchTagging payload and binds the reply to the generic WechatRes.
    	 String url=ConnectorConstants.WechatConstants.WECHAT_API_URL + "/cgi-bin/tags/members/batchtagging?access_token=ACCESS_TOKEN".replace("ACCESS_TOKEN",accessToken);
         String json=JSONObject.toJSONString(batchTag);
         log.info("用户管理-批量为用户打标签请求参数="+json);
         String result = HttpClientUtil.doPost(url,json);
         log.info("用户管理-批量为用户打标签返回结果="+result);
         return JSONObject.parseObject(result, WechatRes.class);
    }
    /**
     * 客服接口-发送客服消息
     */
    public static String sendCustomMessage(String jsonStr,String accessToken) {
        // Takes an already serialised JSON string and returns the raw reply text without parsing,
        // leaving the caller to read any result code.
        String url = ConnectorConstants.WechatConstants.WECHAT_API_URL + "/cgi-bin/message/custom/send?access_token=ACCESS_TOKEN".replace("ACCESS_TOKEN", accessToken);
        log.info("客服接口-发送客服消息请求参数=" + jsonStr);
        String result = HttpClientUtil.doPost(url, jsonStr);
        log.info("客服接口-发送客服消息返回结果=" + result);
        return result;
    }

    /**
     * xml 转换成关注事件对象
     */
    public static SubscribeEvent subcribeMessageXml2Bean(String xml){
        // Each XML reader gets an instance for the target class from XStreamUtils, narrows it with
        // limitTypes, and then casts the parsed root object to that class.
        XStream xs = limitTypes(XStreamUtils.get(SubscribeEvent.class));
        return (SubscribeEvent) xs.fromXML(xml);
    }


    /**
     * xml 转换成扫码事件对象
     */
    public static QRCodeEvent qrCodeMessageXml2Bean(String xml){
        XStream xs = limitTypes(XStreamUtils.get(QRCodeEvent.class));
        return (QRCodeEvent) xs.fromXML(xml);
    }
    /**
     * xml 转换成自定义菜单事件对象
     */
    public static MenuEvent MenuMessageXml2Bean(String xml){
        XStream xs = limitTypes(XStreamUtils.get(MenuEvent.class));
        return (MenuEvent) xs.fromXML(xml);
    }
    /**
     * 根据信息类型 返回 xml 字符串, 该字符串就是转成string返回的
     */
    public static String messageBean2Xml(BaseMessage message){
        // No limitTypes here: XStream type permissions govern only reading XML, and this method
        // only writes it.
        XStream xs = XStreamUtils.get(message.getClass());
        return xs.toXML(message);
    }

    /**
     * 根据xml 字符串 得到 相应的信息类型
     */
    public static BaseMessage messageXml2Bean(String xml,BaseMessage obj){
        // obj serves only to pick the class; fromXML returns a new object and leaves obj
        // untouched.
        XStream xs = limitTypes(XStreamUtils.get(obj.getClass()));
       return (BaseMessage)xs.fromXML(xml);
    }

    /**
     * Resets the allowed types, then re-admits null, primitives, String, any Collection or Map
     * implementation, and every class in com.wechat.vo or its subpackages. Any other type named in
     * the XML is refused. NONE must be added first because adding it clears the permissions added
     * before it.
     */
    private static XStream limitTypes(XStream xs) {
        xs.addPermission(NoTypePermission.NONE);
        xs.addPermission(NullPermission.NULL);
        xs.addPermission(PrimitiveTypePermission.PRIMITIVES);
        xs.allowTypes(new Class[]{String.class});
        xs.allowTypeHierarchy(Collection.class);
        xs.allowTypeHierarchy(Map.class);
        xs.allowTypesByWildcard(new String[]{"com.wechat.vo.**"});
        return xs;
    }

}

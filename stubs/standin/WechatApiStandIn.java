package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.business.common.constant.ConnectorConstants.WechatConstants;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the WeChat official-account API (/cgi-bin/...) at the wechat.api.url setting. token
 * issues an access_token to a channel's appid and appsecret from connector.properties; every other
 * call takes that token and acts on its app's menu, news material and tags, kept in memory. A failure
 * answers {"errcode":n,"errmsg":"..."}, a success errcode 0 with the call's own fields.
 */
public class WechatApiStandIn {

    private final Properties settings = new Properties();

    private final Map<String, String> tokenApps = new HashMap<>();

    private final Map<String, App> apps = new HashMap<>();

    private int nextTagId = 100;

    /**
     * What one app has created.
     */
    private static class App {
        JSONObject menu;
        Map<String, JSONArray> news = new LinkedHashMap<>();
        Map<Integer, JSONObject> tags = new LinkedHashMap<>();
        Map<Integer, Set<String>> tagged = new HashMap<>();
    }

    public static HttpServer start() throws IOException {
        WechatApiStandIn standIn = new WechatApiStandIn();
        standIn.settings.load(WechatApiStandIn.class.getResourceAsStream("/connector.properties"));
        return StandIns.serve(WechatConstants.WECHAT_API_URL + "/cgi-bin/", "application/json", standIn::handle);
    }

    private String handle(String path, Map<String, String> query, String body) {
        JSONObject reply = new JSONObject();
        reply.put("errcode", 0);
        reply.put("errmsg", "ok");
        if ("token".equals(path)) {
            String appid = query.get("appid");
            boolean known = settings.stringPropertyNames().stream().anyMatch(key -> key.endsWith(".appid")
                    && settings.getProperty(key).equals(appid)
                    && settings.getProperty(key.replace(".appid", ".appsecret")).equals(query.get("secret")));
            if (!known) {
                return error(40125, "invalid appid or appsecret");
            }
            String token = "TOKEN_" + UUID.randomUUID();
            // Tokens are never dropped or expired in this stub, so each one stays usable for as
            // long as it runs, unlike WeChat, where an access_token lapses after expires_in
            // seconds.
            tokenApps.put(token, appid);
            reply.put("access_token", token);
            reply.put("expires_in", 7200);
            return reply.toJSONString();
        }
        String appid = tokenApps.get(query.get("access_token"));
        if (appid == null) {
            return error(40001, "invalid credential, access_token is invalid or not latest");
        }
        App app = apps.computeIfAbsent(appid, id -> new App());
        JSONObject request = body.isEmpty() ? new JSONObject() : JSONObject.parseObject(body);
        JSONObject tag = request.getJSONObject("tag");
        Integer tagId = tag != null ? tag.getInteger("id") : request.getInteger("tagid");
        if (path.startsWith("tags/") && !path.equals("tags/create") && !path.equals("tags/get") && !app.tags.containsKey(tagId)) {
            return error(45159, "invalid tag id");
        }
        switch (path) {
            case "ticket/getticket":
                reply.put("ticket", "TICKET_" + UUID.randomUUID());
                reply.put("expires_in", 7200);
                break;
            case "menu/create":
                if (request.getJSONArray("button") == null) {
                    return error(40016, "invalid button size");
                }
                app.menu = request;
                break;
            case "menu/get":
                if (app.menu == null) {
                    return error(46003, "menu no exist");
                }
                reply.put("menu", app.menu);
                break;
            case "menu/delete":
                app.menu = null;
                break;
            case "qrcode/create":
                if (request.getJSONObject("action_info") == null) {
                    return error(40053, "invalid action info");
                }
                String ticket = "QR_" + UUID.randomUUID();
                reply.put("ticket", ticket);
                reply.put("expire_seconds", request.getInteger("expire_seconds"));
                reply.put("url", WechatConstants.WECHAT_API_URL + "/q/" + ticket);
                break;
            case "material/add_news":
                String mediaId = "MEDIA_" + UUID.randomUUID();
                app.news.put(mediaId, request.getJSONArray("articles"));
                reply.put("media_id", mediaId);
                break;
            case "material/update_news":
                JSONArray articles = app.news.get(request.getString("media_id"));
                int index = request.getIntValue("index");
                if (articles == null || index >= articles.size()) {
                    return error(40007, "invalid media_id or index");
                }
                articles.set(index, request.getJSONObject("articles"));
                break;
            case "material/get_materialcount":
                // The voice, video and image counts are always 0 in this stub, unlike WeChat,
                // which reports how much stored material of each kind the account holds.
                reply.put("voice_count", 0);
                reply.put("video_count", 0);
                reply.put("image_count", 0);
                reply.put("news_count", app.news.size());
                break;
            case "material/batchget_material":
                JSONArray items = new JSONArray();
                // This stub lists only news material, so any other type gives an empty list, and
                // it puts no limit on count. WeChat, by contrast, also returns stored images,
                // voice and video, and accepts a count of 1 to 20.
                if ("news".equals(request.getString("type"))) {
                    app.news.forEach((id, news) -> items.add(new JSONObject().fluentPut("media_id", id)
                            .fluentPut("content", new JSONObject().fluentPut("news_item", news))));
                }
                int from = Math.min(request.getIntValue("offset"), items.size());
                reply.put("total_count", items.size());
                reply.put("item", items.subList(from, Math.min(from + request.getIntValue("count"), items.size())));
                reply.put("item_count", reply.getJSONArray("item").size());
                break;
            case "tags/create":
                for (JSONObject existing : app.tags.values()) {
                    if (existing.getString("name").equals(tag.getString("name"))) {
                        return error(45157, "tag name already exists");
                    }
                }
                JSONObject created = new JSONObject().fluentPut("id", nextTagId++).fluentPut("name", tag.getString("name"));
                app.tags.put(created.getInteger("id"), created);
                app.tagged.put(created.getInteger("id"), new HashSet<>());
                reply.put("tag", created);
                break;
            case "tags/get":
                JSONArray tags = new JSONArray();
                app.tags.values().forEach(t -> tags.add(new JSONObject(t).fluentPut("count", app.tagged.get(t.getInteger("id")).size())));
                reply.put("tags", tags);
                break;
            case "tags/update":
                app.tags.get(tagId).put("name", tag.getString("name"));
                break;
            case "tags/delete":
                app.tags.remove(tagId);
                app.tagged.remove(tagId);
                break;
            case "tags/members/batchtagging":
                app.tagged.get(tagId).addAll(request.getJSONArray("openid_list").toJavaList(String.class));
                break;
            case "message/custom/send":
                // Here the message is only checked for touser and msgtype and then dropped, unlike
                // WeChat, which delivers it to the user.
                if (request.getString("touser") == null || request.getString("msgtype") == null) {
                    return error(40003, "invalid openid or msgtype");
                }
                break;
            default:
                return error(48001, "api unauthorized: " + path);
        }
        return reply.toJSONString();
    }

    private static String error(int errcode, String errmsg) {
        return new JSONObject().fluentPut("errcode", errcode).fluentPut("errmsg", errmsg).toJSONString();
    }
}

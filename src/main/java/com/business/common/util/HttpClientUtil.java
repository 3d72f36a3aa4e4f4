/*
 * Sends GET requests and JSON POST requests with Apache HttpClient. Both go through execute, which
 * opens a new default client for each call and reads the whole body as UTF-8 text. It closes the
 * response and the client before it returns. An IOException is logged and turned into null, so
 * callers check for null rather than catch. The status code isn't looked at, so any body that
 * arrives is returned the same way.
 */
package com.business.common.util;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * HTTP 请求工具类
 */
public class HttpClientUtil {

    private static Logger log = LoggerFactory.getLogger(HttpClientUtil.class);

    /**
     * GET 请求，返回 JSON 响应；请求失败返回 null
     */
    public static JSONObject doGet(String url) {
        String result = execute(new HttpGet(url));
        // Only a failed request gives null here. Any body that arrives is handed to fastjson to
        // parse.
        return result == null ? null : JSONObject.parseObject(result);
    }

    /**
     * POST JSON 请求，返回响应文本；请求失败返回 null
     */
    public static String doPost(String url, String json) {
        HttpPost post = new HttpPost(url);
        post.setEntity(new StringEntity(json, ContentType.APPLICATION_JSON));
        return execute(post);
    }

    /**
     * 执行请求，返回 UTF-8 响应文本；请求失败返回 null
     */
    static String execute(HttpUriRequest request) {
        // Try-with-resources closes the response first and then the client, even when reading the
        // body throws. Because execute is package-private, HttpClientCallSoapUtil can send its
        // SOAP posts through it.
        try (CloseableHttpClient client = HttpClients.createDefault();
             CloseableHttpResponse response = client.execute(request)) {
            return EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // 日志中只输出路径，不输出参数(含 appsecret)
            log.error("HTTP 请求失败, path=" + request.getURI().getPath() + ", error=" + e.getMessage(), e);
            // The log keeps only the URI path, and the caller sees nothing but null.
            return null;
        }
    }
}

/*
 * Posts a SOAP envelope as UTF-8 text/xml through HttpClientUtil.execute. It then pulls the text
 * of one element out of the reply with a regular expression, not an XML parser.
 */
package com.business.common.util;

import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;

/**
 * SOAP WebService 调用工具类
 */
public class HttpClientCallSoapUtil {

    /**
     * POST SOAP 报文，返回响应报文；请求失败返回 null
     */
    public static String doPostSoap(String url, String xml) {
        HttpPost post = new HttpPost(url);
        post.setEntity(new StringEntity(xml, ContentType.create("text/xml", StandardCharsets.UTF_8)));
        return HttpClientUtil.execute(post);
    }

    /**
     * 取第一个 &lt;tag …&gt;…&lt;/tag&gt; 的内容，没有则返回空串
     */
    public static String regex(String xml, String tag) {
        String name = Pattern.quote(tag);
        // The tag is quoted, so regex characters in it match literally. Attributes after
        // whitespace are allowed. A lazy match with DOTALL stops at the first closing tag, even
        // across line breaks. Example: "<a x='1'>b</a>" with tag "a" gives "b".
        Matcher matcher = Pattern.compile("<" + name + "(?:\\s[^>]*)?>(.*?)</" + name + ">", Pattern.DOTALL).matcher(xml);
        return matcher.find() ? matcher.group(1) : "";
    }
}

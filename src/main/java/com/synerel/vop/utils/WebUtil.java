package com.synerel.vop.utils;

import com.alibaba.fastjson.JSONObject;
import com.business.common.constant.ConnectorConstants;
import com.synerel.vop.beans.Configure;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.codec.digest.HmacAlgorithms;
import org.apache.commons.codec.digest.HmacUtils;
import org.apache.http.HttpResponse;
import org.apache.http.entity.ContentType;
import org.apache.http.util.EntityUtils;

/**
 * Builds, signs and reads the gateway's requests and replies.
 */
public class WebUtil {

	/**
	 * A new Configure from the settings at each call.
	 */
	public static Configure getConfig() {
		// Settings are read once, when ConnectorConstants loads. A new object per call keeps one
		// caller's service, method and data out of another's.
		Configure config = new Configure();
		config.setUrl(ConnectorConstants.getProperty("vop.url"));
		config.setAppKey(ConnectorConstants.getProperty("vop.app.key"));
		config.setAppSecret(ConnectorConstants.getProperty("vop.app.secret"));
		config.setVersion(ConnectorConstants.getProperty("vop.version"));
		config.setFormat(ConnectorConstants.getProperty("vop.format"));
		return config;
	}

	/**
	 * The query parameters of a call with its sign: the upper-case hex HMAC-MD5, keyed by the app
	 * secret, of the other parameters' names and values in name order, followed by the business data.
	 */
	public static Map<String, String> doSign(Configure config) {
		// TreeMap keeps names in order, so both the sign content and the query run appKey, format,
		// method, service, timestamp, version.
		Map<String, String> params = new TreeMap<String, String>();
		params.put("service", config.getService());
		params.put("method", config.getMethod());
		params.put("version", config.getVersion());
		// Seconds, not milliseconds, for example 12345678 ms gives "12345".
		params.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
		params.put("format", config.getFormat());
		params.put("appKey", config.getAppKey());
		StringBuilder content = new StringBuilder();
		for (Map.Entry<String, String> param : params.entrySet()) {
			// The content is name and value with no separator, e.g. "appKeyK1formatjson…". A null
			// value is appended as the text "null".
			content.append(param.getKey()).append(param.getValue());
		}
		// The business data follows the last parameter directly, with nothing between.
		content.append(config.getBusinessData());
		// The sign is added after the loop, so it is never part of its own content. It then sorts
		// between method and service in the query.
		params.put("sign", new HmacUtils(HmacAlgorithms.HMAC_MD5, config.getAppSecret()).hmacHex(content.toString()).toUpperCase());
		return params;
	}

	/**
	 * The parameters as a URL-encoded query string.
	 */
	public static String getQueryString(Map<String, String> params) throws UnsupportedEncodingException {
		StringBuilder query = new StringBuilder();
		for (Map.Entry<String, String> param : params.entrySet()) {
			// Form encoding turns a space into "+". The "&" is written only before the second and
			// later pairs.
			query.append(query.length() == 0 ? "" : "&").append(URLEncoder.encode(param.getKey(), "UTF-8"))
					.append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
		}
		return query.toString();
	}

	/**
	 * The UTF-8 content type of a format: xml, else json.
	 */
	public static ContentType getContentType(String format) {
		// Any format other than "xml", in any case and including null, is sent as JSON.
		return ContentType.create("xml".equalsIgnoreCase(format) ? "application/xml" : "application/json", StandardCharsets.UTF_8);
	}

	/**
	 * The reply body as JSON.
	 */
	public static JSONObject doResponseJson(HttpResponse response) throws IOException {
		return JSONObject.parseObject(EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8));
	}
}

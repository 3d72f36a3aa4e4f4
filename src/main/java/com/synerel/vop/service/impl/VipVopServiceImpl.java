/*
 * Sends three account-related business calls to a remote HTTP API as JSON POSTs. Each method
 * follows the same sequence. It serialises the parameter, takes a Configure from WebUtil and sets
 * the service, method and business data on it. WebUtil.doSign then produces the query parameters,
 * the same JSON is posted as the body, and WebUtil.doResponseJson parses the reply. A new HTTP
 * client is built and closed on every call, and any exception is printed and turns the result into
 * null.
 */
package com.synerel.vop.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.synerel.vop.beans.Configure;
import com.synerel.vop.service.VipVopService;
import com.synerel.vop.utils.WebUtil;

import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;

public class VipVopServiceImpl implements VipVopService {

	
	@Override
	public JSONObject getEnterpriseAccounts(JSONObject param) {
		HttpPost req = null;
		JSONObject jsonObject = null;
		// try-with-resources closes the client on success and on failure, so no client outlives a
		// single call.
		try (CloseableHttpClient httpclient = HttpClientBuilder.create().build()) {
			String reqBody = param.toJSONString();
			Configure config = WebUtil.getConfig();
			// Service, method and business data must be set before doSign, which receives the
			// whole config; the body posted later is the same reqBody string.
			config.setService("vipapis.account.AccountService");
			config.setMethod("getEnterpriseAccounts");
			config.setBusinessData(reqBody);
			Map<String, String> requestParams = WebUtil.doSign(config);
			// The parameters from doSign go into the query string, while the business JSON travels
			// as the body with a content type derived from the config's format.
			req = new HttpPost(config.getUrl() + "?" + WebUtil.getQueryString(requestParams));
			//设置请求体
			req.setEntity(new StringEntity(reqBody, WebUtil.getContentType(config.getFormat())));
			HttpResponse res = httpclient.execute(req);
			jsonObject = WebUtil.doResponseJson(res);
		} catch (Exception e) {
			e.printStackTrace();
			//释放连接
			if (req != null) req.releaseConnection();
		}
		// Null whenever anything above threw, including a null param failing at toJSONString.
		return jsonObject;	
	}

	@Override
	public JSONObject batchUpdateEnterpriseAccount(JSONObject param) {
		HttpPost req = null;
		JSONObject jsonObject = null;
		try (CloseableHttpClient httpclient = HttpClientBuilder.create().build()) {
			String reqBody = param.toJSONString();
			Configure config = WebUtil.getConfig();
			config.setService("vipapis.account.AccountService");
			// The remote method name is updateEnterpriseAccounts, plural, while the Java method
			// name is singular.
			config.setMethod("updateEnterpriseAccounts");
			config.setBusinessData(reqBody);
			Map<String, String> requestParams = WebUtil.doSign(config);
			req = new HttpPost(config.getUrl() + "?" + WebUtil.getQueryString(requestParams));
			//设置请求体
			req.setEntity(new StringEntity(reqBody, WebUtil.getContentType(config.getFormat())));
			HttpResponse res = httpclient.execute(req);
			jsonObject = WebUtil.doResponseJson(res);
		} catch (Exception e) {
			e.printStackTrace();
			//释放连接
			if (req != null) req.releaseConnection();
		}
		return jsonObject;	
	}

	@Override
	public JSONObject getEnterpriseOrders(JSONObject param) {
		HttpPost req = null;
		JSONObject jsonObject = null;
		try (CloseableHttpClient httpclient = HttpClientBuilder.create().build()) {
			String reqBody = param.toJSONString();
			Configure config = WebUtil.getConfig();
			// Orders are requested from the same service name as the two account calls; only the
			// method name differs.
			config.setService("vipapis.account.AccountService");
			config.setMethod("getEnterpriseOrders");
			config.setBusinessData(reqBody);
			Map<String, String> requestParams = WebUtil.doSign(config);
			req = new HttpPost(config.getUrl() + "?" + WebUtil.getQueryString(requestParams));
			//设置请求体
			req.setEntity(new StringEntity(reqBody, WebUtil.getContentType(config.getFormat())));
			HttpResponse res = httpclient.execute(req);
			jsonObject = WebUtil.doResponseJson(res);
		} catch (Exception e) {
			e.printStackTrace();
			//释放连接
			if (req != null) req.releaseConnection();
		}
		return jsonObject;	
	}

	

}

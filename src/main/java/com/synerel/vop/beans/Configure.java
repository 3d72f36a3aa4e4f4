package com.synerel.vop.beans;

/**
 * Settings and request parts of one gateway call.
 */
public class Configure {

	/**
	 * Gateway URL.
	 */
	private String url;

	/**
	 * App key.
	 */
	private String appKey;

	/**
	 * App secret, the key of the sign.
	 */
	private String appSecret;

	/**
	 * API version.
	 */
	private String version;

	/**
	 * Format of the business data, json or xml.
	 */
	private String format;

	/**
	 * Remote service name.
	 */
	private String service;

	/**
	 * Remote method name.
	 */
	private String method;

	/**
	 * Business data posted as the request body.
	 */
	private String businessData;

	/**
	 * url, appKey, appSecret, version and format come from WebUtil.getConfig. service, method and
	 * businessData are set for each call before doSign.
	 */
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	/**
	 * Used only as the HMAC key; it is not added to the query parameters.
	 */
	public String getAppSecret() {
		return appSecret;
	}

	public void setAppSecret(String appSecret) {
		this.appSecret = appSecret;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public String getService() {
		return service;
	}

	public void setService(String service) {
		this.service = service;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getBusinessData() {
		return businessData;
	}

	/**
	 * This text is appended to the sign content as is, so the posted body must be exactly this
	 * string.
	 */
	public void setBusinessData(String businessData) {
		this.businessData = businessData;
	}
}

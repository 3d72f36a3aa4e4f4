/*
 * Loads connector.properties once, when the class is first initialized, and serves its entries by
 * key. The nested holders read their values through getProperty during their own initialization,
 * so each constant is fixed from then on. A key that is absent from the file yields null rather
 * than an error. The settings for one public-account channel live under keys of the form
 * wechat.<channel>.<key>.
 */
package com.business.common.constant;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 连接器配置常量，取值来自 classpath 下的 connector.properties
 */
public class ConnectorConstants {

    private static final Properties PROPERTIES = new Properties();

    static {
        // The leading slash makes the lookup start at the classpath root, not at this class's
        // package.
        try (InputStream in = ConnectorConstants.class.getResourceAsStream("/connector.properties")) {
            PROPERTIES.load(in);
        } catch (IOException e) {
            // A read failure is rethrown as an initialization error. The class then fails to load
            // instead of serving an empty set of settings.
            throw new ExceptionInInitializerError(e);
        }
    }

    /**
     * 读取配置项
     */
    public static String getProperty(String key) {
        return PROPERTIES.getProperty(key);
    }

    /**
     * 会员服务配置
     */
    public static class LaiyifenConstants {

        public static final String LYF_WEBSERVICE_URL = getProperty("lyf.webservice.url");

        public static final String LYR_CLIENT_CODE = getProperty("lyf.client.code");

        public static final String LYR_WORK_KEY = getProperty("lyf.work.key");
    }

    /**
     * 微信公众号配置
     */
    public static class WechatConstants {

        /**
         * 微信接口地址
         */
        public static final String WECHAT_API_URL = getProperty("wechat.api.url");

        /**
         * For example, this constant reads the key wechat.doooly.appid.
         */
        public static final String DOOOLY_APPID = getPropertiesValue("doooly", "appid");

        public static final String DOOOLY_APPSECRET = getPropertiesValue("doooly", "appsecret");

        /**
         * 读取渠道的配置项，如 getPropertiesValue("shop", "appid")
         */
        public static String getPropertiesValue(String channel, String key) {
            return getProperty("wechat." + channel + "." + key);
        }
    }
}

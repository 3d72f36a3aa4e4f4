/*
 * Returns a new XStream on each call, with its element aliases read from the annotations on the
 * given class, such as a root element aliased to xml.
 */
package com.business.common.util;

import com.thoughtworks.xstream.XStream;

/**
 * XStream 工具类
 */
public class XStreamUtils {

    /**
     * 按类上的 XStream 注解建立映射
     */
    public static XStream get(Class<?> cls) {
        XStream xs = new XStream();
        xs.processAnnotations(cls);
        return xs;
    }
}

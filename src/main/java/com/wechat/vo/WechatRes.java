/*
 * Error fields shared by all replies. The tests read 0 as success and check codes such as 40001
 * and 46003.
 */
package com.wechat.vo;

/**
 * 微信接口通用返回结果
 */
public class WechatRes {

    /**
     * Boxed, so a reply without errcode leaves it null, not 0.
     */
    private Integer errcode;

    private String errmsg;

    public Integer getErrcode() {
        return errcode;
    }

    public void setErrcode(Integer errcode) {
        this.errcode = errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }
}

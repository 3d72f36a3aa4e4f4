/*
 * Reply to the menu query: the current Menu tree plus the error fields.
 */
package com.wechat.vo;

/**
 * 查询自定义菜单返回结果
 */
public class MenuRes extends WechatRes {

    private Menu menu;

    public Menu getMenu() {
        return menu;
    }

    public void setMenu(Menu menu) {
        this.menu = menu;
    }
}

/*
 * Custom menu as a tree. The top-level buttons sit in button, and each Button either acts through
 * its type and url or holds children in sub_button. Because sub_button reuses the Button class,
 * the nesting is recursive.
 */
package com.wechat.vo;

import java.util.List;

/**
 * 自定义菜单
 */
public class Menu {

    private List<Button> button;

    public List<Button> getButton() {
        return button;
    }

    public void setButton(List<Button> button) {
        this.button = button;
    }

    /**
     * 菜单按钮
     */
    public static class Button {

        /**
         * For example, view opens url; the test's parent button has only a name and sub_button.
         */
        private String type;

        private String name;

        private String url;

        /**
         * Null or empty when the button acts by itself.
         */
        private List<Button> sub_button;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public List<Button> getSub_button() {
            return sub_button;
        }

        public void setSub_button(List<Button> sub_button) {
            this.sub_button = sub_button;
        }
    }
}

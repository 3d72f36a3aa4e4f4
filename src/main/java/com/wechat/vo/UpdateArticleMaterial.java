/*
 * Request body for adding one or more articles as a news material. Its nested Article class is
 * also the single article inside AddArticleMaterial.
 */
package com.wechat.vo;

import java.util.List;

/**
 * 新增永久图文素材请求
 */
public class UpdateArticleMaterial {

    private List<Article> articles;

    public List<Article> getArticles() {
        return articles;
    }

    public void setArticles(List<Article> articles) {
        this.articles = articles;
    }

    /**
     * 图文
     */
    public static class Article {

        private String title;

        /**
         * Media id of the article's cover image.
         */
        private String thumb_media_id;

        /**
         * HTML body of the article, such as "<p>内容</p>" in the test.
         */
        private String content;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getThumb_media_id() {
            return thumb_media_id;
        }

        public void setThumb_media_id(String thumb_media_id) {
            this.thumb_media_id = thumb_media_id;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}

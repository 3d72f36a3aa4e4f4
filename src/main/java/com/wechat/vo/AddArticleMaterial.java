/*
 * Request body for changing one article of a stored news material. media_id names the material,
 * index picks the article within it, and articles holds a single UpdateArticleMaterial.Article.
 * The tests build it with index 0 and pass it to updateMaterial.
 */
package com.wechat.vo;

/**
 * 更新永久图文素材请求
 */
public class AddArticleMaterial {

    private String media_id;

    private Integer index;

    private UpdateArticleMaterial.Article articles;

    public String getMedia_id() {
        return media_id;
    }

    public void setMedia_id(String media_id) {
        this.media_id = media_id;
    }

    public Integer getIndex() {
        return index;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public UpdateArticleMaterial.Article getArticles() {
        return articles;
    }

    public void setArticles(UpdateArticleMaterial.Article articles) {
        this.articles = articles;
    }
}

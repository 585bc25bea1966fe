package com.peldavo.getwork.entity;

import java.io.Serializable;

/**
 * 首页轮播广告，以 Serializable 经 Intent 的 "aid" 传给广告详情。logo
 * 为相对路径，href 为完整网址。
 */
public class ArticleEntity implements Serializable {
    /**
     * No setters or constructor, so these fields are filled only by deserialization.
     */
    private String title;
    private String href;
    private String logo;

    public String getTitle() {
        return title;
    }

    public String getHref() {
        return href;
    }

    public String getLogo() {
        return logo;
    }
}

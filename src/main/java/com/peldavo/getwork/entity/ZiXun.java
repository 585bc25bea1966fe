/*
 * News item whose content fields are fixed once parsed. Only the like count, comment count and
 * like status can be rewritten in place through setters.
 */
package com.peldavo.getwork.entity;

import java.io.Serializable;

/**
 * 资讯（新闻）。update_time 为秒级时间戳（数字），likestatus 为 "0"/"1"。
 */
public class ZiXun implements Serializable {
    private String id;
    private String title;
    private String description;
    private String thumb;
    /**
     * Declared long, unlike every other field, so the JSON value must be numeric for parsing to
     * succeed. Multiply by 1000 before FormatUtil.formatTime, e.g. 1500000000 becomes
     * 1500000000000 ms.
     */
    private long update_time;
    private String likescounts;
    private String commentnumber;
    private String likestatus;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getThumb() {
        return thumb;
    }

    public long getUpdate_time() {
        return update_time;
    }

    public String getLikescounts() {
        return likescounts;
    }

    /**
     * These setters let a list entry show a new like or comment total without parsing the whole
     * item again. The values stay text, so callers must convert them to do arithmetic.
     */
    public void setLikescounts(String likescounts) {
        this.likescounts = likescounts;
    }

    public String getCommentnumber() {
        return commentnumber;
    }

    public void setCommentnumber(String commentnumber) {
        this.commentnumber = commentnumber;
    }

    public String getLikestatus() {
        return likestatus;
    }

    public void setLikestatus(String likestatus) {
        this.likestatus = likestatus;
    }
}

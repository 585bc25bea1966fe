/*
 * Data holder for one circle post, passed between screens as Serializable. Setters exist only for
 * the values the UI changes in place: like and comment counts, like and collection status, and
 * flag. Every other field stays as loaded.
 */
package com.peldavo.getwork.entity;

import java.io.Serializable;

/**
 * 圈子动态，以 Serializable 经 Intent 的 "value" 传给详情页。
 * description 为 Base64，pic 为逗号分隔的图片，time 为秒级时间戳，new_time
 * 为显示用的时间文字；flag 只是界面上“更多”栏的展开状态。
 */
public class Circle implements Serializable {
    /**
     * fid identifies the post and is the value sent as "fid" when the post is deleted.
     */
    private String fid;
    private String mid;
    private String username;
    private String header_img;
    private String description;
    private String pic;
    private String time;
    private String new_time;
    /**
     * Counts and statuses are stored as strings, so any arithmetic means parsing, changing and
     * setting the value back.
     */
    private String likescounts;
    private String commentnumber;
    private String like_status;
    private String collection_status;
    /**
     * Defaults to false, so every post starts collapsed.
     */
    private boolean flag;

    public String getFid() {
        return fid;
    }

    public String getMid() {
        return mid;
    }

    public String getUsername() {
        return username;
    }

    public String getHeader_img() {
        return header_img;
    }

    public String getDescription() {
        return description;
    }

    public String getPic() {
        return pic;
    }

    public String getTime() {
        return time;
    }

    public String getNew_time() {
        return new_time;
    }

    public String getLikescounts() {
        return likescounts;
    }

    public void setLikescounts(String likescounts) {
        this.likescounts = likescounts;
    }

    public String getCommentnumber() {
        return commentnumber;
    }

    public void setCommentnumber(String commentnumber) {
        this.commentnumber = commentnumber;
    }

    public String getLike_status() {
        return like_status;
    }

    public void setLike_status(String like_status) {
        this.like_status = like_status;
    }

    public String getCollection_status() {
        return collection_status;
    }

    public void setCollection_status(String collection_status) {
        this.collection_status = collection_status;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}

/*
 * Data holder for one question under a job, passed between screens as Serializable. Only the like
 * and comment counts, like status and flag have setters, so everything else stays as loaded. fid
 * is the value ProSureDeleteDialog sends when the question is deleted.
 */
package com.peldavo.getwork.entity;

import java.io.Serializable;

/**
 * 职位下的提问，以 Serializable 经 Intent 的 "value" 传给详情页。content
 * 为 Base64，pic 为逗号分隔的图片，time 为秒级时间戳；flag 只是界面状态。
 */
public class Problem implements Serializable {
    private String fid;
    private String mid;
    private String username;
    private String header_img;
    private String content;
    private String pic;
    private String time;
    /**
     * Counts are strings, so raising one in the UI means parsing it, changing it and setting it
     * back.
     */
    private String likescounts;
    private String commentnumber;
    private String like_status;
    /**
     * Defaults to false, so a new instance starts collapsed.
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

    public String getContent() {
        return content;
    }

    public String getPic() {
        return pic;
    }

    public String getTime() {
        return time;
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

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}

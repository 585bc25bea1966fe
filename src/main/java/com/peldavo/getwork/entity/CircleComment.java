/*
 * Read-only comment record with no setters; CircleCommentAdapter reads username, content, time and
 * header_img from it.
 */
package com.peldavo.getwork.entity;

/**
 * 动态/提问的评论（CircleCommentAdapter 显示）。content 为 Base64
 * 编码的文字（同 ZixunComment），time 为秒级时间戳；id 为评论编号（删除评论用），fid
 * 为所属动态。
 */
public class CircleComment {
    private String id;
    private String fid;
    private String mid;
    private String username;
    private String header_img;
    private String content;
    /**
     * Seconds as a string; the adapter multiplies it by 1000 and shows null or empty as blank.
     */
    private String time;

    public String getId() {
        return id;
    }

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

    public String getTime() {
        return time;
    }
}

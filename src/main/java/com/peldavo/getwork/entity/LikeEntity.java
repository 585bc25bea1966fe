/*
 * Read-only record of a user who liked a post; GridHeaderAdapter uses only header_img.
 */
package com.peldavo.getwork.entity;

/**
 * 点赞的人（GridHeaderAdapter 显示头像）。
 */
public class LikeEntity {
    private String mid;
    private String username;
    private String header_img;

    public String getMid() {
        return mid;
    }

    public String getUsername() {
        return username;
    }

    public String getHeader_img() {
        return header_img;
    }
}

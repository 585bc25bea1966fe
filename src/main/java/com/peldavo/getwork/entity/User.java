/*
 * Plain holder for the logged-in account. Field names must match the JSON keys exactly, because
 * the reply from the server and the stored copy are both filled by field name.
 */
package com.peldavo.getwork.entity;

/**
 * 登录用户（登录/注册接口的 data），由 UserUtils 以 Gson 的 JSON 形式存进
 * SharedPreferences。
 */
public class User {
    private String mid;
    private String token;
    private String username;
    private String header_img;
    private String telphone;

    public String getMid() {
        return mid;
    }

    public String getToken() {
        return token;
    }

    public String getUsername() {
        return username;
    }

    /**
     * Only username and header_img have setters, so callers can change only these two in place.
     * mid, token and telphone come solely from deserialization.
     */
    public void setUsername(String username) {
        this.username = username;
    }

    public String getHeader_img() {
        return header_img;
    }

    public void setHeader_img(String header_img) {
        this.header_img = header_img;
    }

    public String getTelphone() {
        return telphone;
    }
}

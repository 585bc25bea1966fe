/*
 * Message record whose is_read and message can be changed in place, for example to mark it read by
 * setting is_read to a nonzero value.
 */
package com.peldavo.getwork.entity;

/**
 * 我的消息。type：1 系统消息，2 面试消息，3 关注消息；is_read 为 0 表示未读；message
 * 为 HTML 或文字。
 */
public class MyMessage {
    private String eid;
    private int type;
    /**
     * An int field left unset stays 0, which counts as unread.
     */
    private int is_read;
    private String message;

    public String getEid() {
        return eid;
    }

    public int getType() {
        return type;
    }

    public int getIs_read() {
        return is_read;
    }

    public void setIs_read(int is_read) {
        this.is_read = is_read;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}

/*
 * Read-only job-list record. Every field is a String with only a getter, so values arrive only
 * through deserialization, and each field name must match its JSON key.
 */
package com.peldavo.getwork.entity;

import java.io.Serializable;

/**
 * 职位（列表项），以 Serializable 经 Intent 的 "data" 传给职位详情。tag、
 * pics 为逗号分隔，endtime 为秒级时间戳或空。
 */
public class WorkSimp implements Serializable {
    private String jid;
    private String company;
    private String salary;
    private String enroll;
    private String issubsidy;
    private String subsidy;
    private String is_top;
    private String logo;
    /**
     * Kept as raw comma-separated text. Splitting with FormatUtil.splitBy(tag, ",") turns "a,,b"
     * into [a, b], because empty items are dropped.
     */
    private String tag;
    private String pics;
    /**
     * Seconds, not milliseconds: multiply by 1000 before passing it to FormatUtil.formatTime.
     * Check for the empty value before parsing it as a number.
     */
    private String endtime;

    public String getJid() {
        return jid;
    }

    public String getCompany() {
        return company;
    }

    public String getSalary() {
        return salary;
    }

    public String getEnroll() {
        return enroll;
    }

    public String getIssubsidy() {
        return issubsidy;
    }

    public String getSubsidy() {
        return subsidy;
    }

    public String getIs_top() {
        return is_top;
    }

    public String getLogo() {
        return logo;
    }

    public String getTag() {
        return tag;
    }

    public String getPics() {
        return pics;
    }

    public String getEndtime() {
        return endtime;
    }
}

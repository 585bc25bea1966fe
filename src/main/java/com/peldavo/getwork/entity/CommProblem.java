package com.peldavo.getwork.entity;

import java.io.Serializable;

/**
 * 常见问题，以 Serializable 经 Intent 的 "commProblemEntity" 传给详情。
 * answers 为 HTML。
 */
public class CommProblem implements Serializable {
    /**
     * Both fields are only read; questions is plain text.
     */
    private String questions;
    private String answers;

    public String getQuestions() {
        return questions;
    }

    public String getAnswers() {
        return answers;
    }
}

/*
 * Holds one unanswered question as the server sends it for the account page's question list. It
 * carries the asker's avatar and nickname, the question text, the creation time as text, and a
 * flag for question thumbnails.
 */
package com.drabetro.cloud.officialaccount.entity;

/**
 * A member's question to a public account that the account has not answered yet.
 */
public class PlatformQAEntity {

    private String memberAvatar;
    private String nickname;
    private String question;
    /**
     * Kept as the string received from the server; nothing in this class parses it into a time.
     */
    private String createdStr;
    private boolean hasQuestionThumbs;

    public String getMemberAvatar() {
        return memberAvatar;
    }

    public void setMemberAvatar(String memberAvatar) {
        this.memberAvatar = memberAvatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getCreatedStr() {
        return createdStr;
    }

    public void setCreatedStr(String createdStr) {
        this.createdStr = createdStr;
    }

    public boolean isHasQuestionThumbs() {
        return hasQuestionThumbs;
    }

    public void setHasQuestionThumbs(boolean hasQuestionThumbs) {
        this.hasQuestionThumbs = hasQuestionThumbs;
    }
}

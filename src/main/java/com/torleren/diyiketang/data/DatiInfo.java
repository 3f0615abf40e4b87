/*
 * Describes one question as a Serializable bean, so a whole instance can travel through Java
 * serialization with its answer state intact. Fields mix Strings, an int reward and a boolean
 * flag. The accessors store and return values without conversion or checks, so the class does not
 * relate the user's answer to the right one.
 */
package com.torleren.diyiketang.data;

import java.io.Serializable;

/**
 * 题目
 */
public class DatiInfo implements Serializable {

    /**
     * The serialized form depends on these fields. With no declared serialVersionUID, Java derives
     * one from the class shape, so adding, removing or retyping a field makes previously
     * serialized instances unreadable.
     */
    private String questionId;
    private String teacherName;
    private String teacherLogo;
    private String questionImage;
    /**
     * An int, so it is 0 when never set, while the String fields default to null.
     */
    private int rewardCount; // 悬赏星数
    private String grade;
    private String subjectNo;
    /**
     * Stored as a text code, so checks must use equals, for example "1".equals(getQuestionType()).
     * Any other value, or null, is kept without complaint.
     */
    private String questionType; // "0" 选择 "1" 填空
    private String answerType;
    /**
     * Defaults to false, so a question whose flag was never set reads as not answerable.
     */
    private boolean canAnswer;
    /**
     * userAnswer and rightAnswer are independent Strings. Nothing here compares them, so any
     * marking of an answer as right or wrong happens outside this class.
     */
    private String userAnswer;
    private String rightAnswer;
    private String analyze; // 解析图片

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getTeacherLogo() {
        return teacherLogo;
    }

    public void setTeacherLogo(String teacherLogo) {
        this.teacherLogo = teacherLogo;
    }

    public String getQuestionImage() {
        return questionImage;
    }

    public void setQuestionImage(String questionImage) {
        this.questionImage = questionImage;
    }

    public int getRewardCount() {
        return rewardCount;
    }

    public void setRewardCount(int rewardCount) {
        this.rewardCount = rewardCount;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getSubjectNo() {
        return subjectNo;
    }

    public void setSubjectNo(String subjectNo) {
        this.subjectNo = subjectNo;
    }

    public String getQuestionType() {
        return questionType;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }

    public String getAnswerType() {
        return answerType;
    }

    public void setAnswerType(String answerType) {
        this.answerType = answerType;
    }

    public boolean getCanAnswer() {
        return canAnswer;
    }

    public void setCanAnswer(boolean canAnswer) {
        this.canAnswer = canAnswer;
    }

    public String getUserAnswer() {
        return userAnswer;
    }

    public void setUserAnswer(String userAnswer) {
        this.userAnswer = userAnswer;
    }

    public String getRightAnswer() {
        return rightAnswer;
    }

    public void setRightAnswer(String rightAnswer) {
        this.rightAnswer = rightAnswer;
    }

    public String getAnalyze() {
        return analyze;
    }

    public void setAnalyze(String analyze) {
        this.analyze = analyze;
    }
}

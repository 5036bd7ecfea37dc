/*
 * Gson data holder for one image check result: a verdict code, the AsImageLabel entries behind
 * that verdict, a message, a name and a task id. The three constants give the values that
 * checkResult is compared against.
 */
package com.wellevia.cos.bean.as;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AsImageResult {

    /**
     * When the JSON has no checkResult key, the field stays at 0, which reads the same as
     * RESULT_PASS.
     */
    public static final int RESULT_PASS = 0;
    public static final int RESULT_SUSPECTED = 1;
    public static final int RESULT_FAILED = 2;

    @SerializedName("checkResult")
    @Expose
    int checkResult;
    /**
     * The list is null, not empty, when the JSON has no "labels" key.
     */
    @SerializedName("labels")
    @Expose
    List<AsImageLabel> labels;
    @SerializedName("msg")
    @Expose
    String msg;
    @SerializedName("name")
    @Expose
    String name;
    @SerializedName("taskId")
    @Expose
    String taskId;

    public int getCheckResult() {
        return checkResult;
    }

    public List<AsImageLabel> getLabels() {
        return labels;
    }

    public String getMsg() {
        return msg;
    }

    public String getName() {
        return name;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setCheckResult(int checkResult) {
        this.checkResult = checkResult;
    }

    public void setLabels(List<AsImageLabel> labels) {
        this.labels = labels;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

}

/*
 * Reports the outcome of one room management operation between a sender and a receiver, identified
 * by open ids. All five values are set only in the constructor and have no setters, so an instance
 * does not change after it is made.
 */
package com.wellevia.activity.bean.open;

/**
 * 房间管理结果
 */
public class RoomManagementResult  {

    private String senderOpenID;

    private String receiverOpenID;

    private int operateType;

    private int result;

    private boolean operateValue;

    /**
     * The boolean operateValue is the last argument, after the int result, so a call that swaps
     * the two int arguments still compiles.
     */
    public RoomManagementResult(String senderOpenID, String receiverOpenID, int operateType,int result, boolean operateValue){
        this.senderOpenID = senderOpenID;
        this.receiverOpenID = receiverOpenID;
        this.operateType = operateType;
        this.result = result;
        this.operateValue = operateValue;
    }

    public int getOperateType() {
        return operateType;
    }

    public boolean getOperateValue() {
        return operateValue;
    }

    public String getReceiverOpenID() {
        return receiverOpenID;
    }

    public int getResult() {
        return result;
    }

    public String getSenderOpenID() {
        return senderOpenID;
    }

}

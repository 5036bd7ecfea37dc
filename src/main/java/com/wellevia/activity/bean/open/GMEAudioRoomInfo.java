/*
 * Gson-mapped room record holding a roomId string and a userNumber count, each bound to the JSON
 * key of the same name.
 */
package com.wellevia.activity.bean.open;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * @Description: GME 房间相关
 */
public class GMEAudioRoomInfo {
    @Expose
    @SerializedName("roomId")
    private String roomId;
    /**
     * Stays 0 if the key is absent.
     */
    @Expose
    @SerializedName("userNumber")
    private int userNumber;

    public String getRoomId() {
        return roomId;
    }

    public int getUserNumber() {
        return userNumber;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setUserNumber(int userNumber) {
        this.userNumber = userNumber;
    }
}

package com.wellevia.voicesdk.impl.gme;

import com.wellevia.voicesdk.interfaces.IWMRTCRoomInfo;

/**
 * A GME room: its id and room type (audio quality).
 */
public class GMERoomInfo implements IWMRTCRoomInfo {
    private final String roomId;
    private final int roomType;

    /**
     * Both values are stored as given, unchecked, and never change afterwards.
     */
    public GMERoomInfo(String roomId, int roomType) {
        this.roomId = roomId;
        this.roomType = roomType;
    }

    public String getRoomId() {
        return roomId;
    }

    public int getRoomType() {
        return roomType;
    }
}

package com.wellevia.voicesdk.interfaces;

/**
 * A room to join or switch to; each platform has its own kind (GMERoomInfo).
 */
public interface IWMRTCRoomInfo {
}

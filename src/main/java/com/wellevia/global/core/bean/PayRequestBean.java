/*
 * Holds the six values sent with an order request, all set by the constructor and read back
 * through getters; isSandBox turns the raw int flag into a boolean.
 */
package com.wellevia.global.core.bean;

/**
 * 支付下单请求参数bean
 */
public class PayRequestBean {

    private static final int SAND_BOX_ENABLE = 1;

    String uid;
    String productId;
    String gatewayOrderId;
    String gameRoleId;
    String gameServerId;
    int isSandBox;

    public PayRequestBean(String uid, String productId, String gatewayOrderId,
                          String gameRoleId, String gameServerId, int isSandBox) {
        this.uid = uid;
        this.productId = productId;
        this.gatewayOrderId = gatewayOrderId;
        this.gameRoleId = gameRoleId;
        this.gameServerId = gameServerId;
        this.isSandBox = isSandBox;
    }

    public String getGameRoleId() {
        return gameRoleId;
    }

    public String getGameServerId() {
        return gameServerId;
    }

    public String getGatewayOrderId() {
        return gatewayOrderId;
    }

    public int getIsSandBox() {
        return isSandBox;
    }

    public String getProductId() {
        return productId;
    }

    public String getUid() {
        return uid;
    }

    /**
     * True only when the flag equals 1; 0, 2 or -1 all give false, while getIsSandBox keeps
     * returning the raw int.
     */
    public boolean isSandBox() {
        return isSandBox == SAND_BOX_ENABLE;
    }
}

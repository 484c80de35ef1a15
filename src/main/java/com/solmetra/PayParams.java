/*
 * Carries one purchase from the game into ConnectSDK.sdkPay. sdkPay sends most of these fields to
 * the server's create_order call, writes the returned order number into orderID and keeps the
 * object for the later payment result report.
 */
package com.solmetra;

/**
 * 支付参数，游戏传入，下单后带上服务端的订单号
 */
public class PayParams {

    private int buyNum; // 购买数量
    private int coinNum; // 游戏币数量
    /**
     * Sent to the server as text by string concatenation, so a price of 6 goes out as "6.0".
     */
    private float price; // 价格(元)
    private String productId;
    private String productName;
    private String productDesc;
    private String roleId;
    /**
     * An int here but sent as text, so level 30 goes out as "30".
     */
    private int roleLevel;
    private String roleName;
    private String serverId;
    private String serverName;
    private String vip;
    private String extension; // 支付扩展参数
    /**
     * Null until sdkPay's order succeeds; after that SDK.onResult reads it back for codes 10 and
     * 11 through ConnectSDK.getPayParams.
     */
    private String orderID; // 服务端订单号

    public int getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public int getCoinNum() {
        return coinNum;
    }

    public void setCoinNum(int coinNum) {
        this.coinNum = coinNum;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getOrderID() {
        return orderID;
    }

    /**
     * sdkPay calls this on the game's own object, so the game's instance carries the order number
     * afterwards.
     */
    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }
}

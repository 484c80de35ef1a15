/*
 * Role data the game reports. ConnectSDK.extraChanged builds it from the game's JSON, sets
 * dataType from its own argument and passes it to API.reportUserInfo.
 */
package com.solmetra;

/**
 * 游戏上报的角色数据
 */
public class UserExtraData {

    /**
     * extraChanged overwrites this with its type argument, so a value in the incoming JSON has no
     * effect.
     */
    private int dataType; // 1-进入服区，2-创建角色，3-进入游戏，4.角色升级 5.游戏下线
    private String serverID;
    private String serverName;
    private String roleID;
    private String roleName;
    /**
     * Stored as text, unlike the int role level in PayParams.
     */
    private String roleLevel;
    /**
     * Stored as text like roleLevel; this class does no number parsing.
     */
    private String moneyNum;
    private long roleCreateTime;
    private String guildId;
    private String guildName;
    private String guildLevel;
    private int power;
    private String profession;
    private String gender;
    private int vip;
    private String extension;
    private String event_type;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getMoneyNum() {
        return moneyNum;
    }

    public void setMoneyNum(String moneyNum) {
        this.moneyNum = moneyNum;
    }

    public long getRoleCreateTime() {
        return roleCreateTime;
    }

    public void setRoleCreateTime(long roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public String getGuildId() {
        return guildId;
    }

    public void setGuildId(String guildId) {
        this.guildId = guildId;
    }

    public String getGuildName() {
        return guildName;
    }

    public void setGuildName(String guildName) {
        this.guildName = guildName;
    }

    public String getGuildLevel() {
        return guildLevel;
    }

    public void setGuildLevel(String guildLevel) {
        this.guildLevel = guildLevel;
    }

    /**
     * power, profession, gender and vip have getters but no setters, so code outside this class
     * cannot set them through methods.
     */
    public int getPower() {
        return power;
    }

    public String getProfession() {
        return profession;
    }

    public String getGender() {
        return gender;
    }

    public int getVip() {
        return vip;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getEvent_type() {
        return event_type;
    }

    public void setEvent_type(String event_type) {
        this.event_type = event_type;
    }
}

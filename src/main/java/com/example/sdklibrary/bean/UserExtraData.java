/*
 * Role snapshot that the game fills with setters and passes to LeLanSDK.submitExtraData, which
 * sends every field as form text.
 */
package com.example.sdklibrary.bean;

/** 游戏角色数据 */
public class UserExtraData {
    /**
     * Sent unchanged as data_type; nothing here limits its values.
     */
    private int dataType;
    /**
     * A null value is sent as an empty srv_id, because the form encoder writes null values as
     * empty text.
     */
    private String serverID;
    private String serverName;
    private String roleID;
    private String roleName;
    /**
     * Unset ints are sent as "0".
     */
    private int roleLevel;
    /**
     * Sent as role_vip_level, formatted as decimal text.
     */
    private int roleVipLevel;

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

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public int getRoleVipLevel() {
        return roleVipLevel;
    }

    public void setRoleVipLevel(int roleVipLevel) {
        this.roleVipLevel = roleVipLevel;
    }
}

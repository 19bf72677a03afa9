/*
 * Holds the role and server details of one game character as a mutable bean: identifiers and names
 * for role, server, zone, party and profession as strings, plus the numeric fields callType,
 * roleCTime, vip, remainingSum, power and friendCount. Every field has a plain getter and setter
 * with no validation, so any mix of set and unset fields is allowed. toString writes all nineteen
 * fields in one line for logging.
 */
package com.a.q.aq.domain;

/**
 * 角色信息 handed in by the game with setEvent.
 */
public class ReloInfoData {

    private int callType;
    private String roleID;
    private String roleName;
    /**
     * Kept as a String like the ids, so whatever text the game hands in is passed on unchanged
     * rather than parsed.
     */
    private String roleLevel;
    private String serverID;
    private String serverName;
    private String zoneId;
    private String zoneName;
    private String originalServerId;
    private String gender;
    private String partyid;
    private String partyname;
    private String professionid;
    private String profession;
    /**
     * A long, unlike the String fields, so an unset value reads as 0 rather than null; the same
     * holds for the int and long fields below.
     */
    private long roleCTime;
    private int vip;
    private long remainingSum;
    private long power;
    private int friendCount;

    /**
     * Leaves every String field null and every number 0 until the matching setter runs.
     */
    public ReloInfoData() {
    }

    public int getCallType() {
        return callType;
    }

    public void setCallType(int callType) {
        this.callType = callType;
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

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public String getOriginalServerId() {
        return originalServerId;
    }

    public void setOriginalServerId(String originalServerId) {
        this.originalServerId = originalServerId;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getPartyid() {
        return partyid;
    }

    public void setPartyid(String partyid) {
        this.partyid = partyid;
    }

    public String getPartyname() {
        return partyname;
    }

    public void setPartyname(String partyname) {
        this.partyname = partyname;
    }

    public String getProfessionid() {
        return professionid;
    }

    public void setProfessionid(String professionid) {
        this.professionid = professionid;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public long getRoleCTime() {
        return roleCTime;
    }

    public void setRoleCTime(long roleCTime) {
        this.roleCTime = roleCTime;
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public long getRemainingSum() {
        return remainingSum;
    }

    public void setRemainingSum(long remainingSum) {
        this.remainingSum = remainingSum;
    }

    public long getPower() {
        return power;
    }

    public void setPower(long power) {
        this.power = power;
    }

    public int getFriendCount() {
        return friendCount;
    }

    public void setFriendCount(int friendCount) {
        this.friendCount = friendCount;
    }

    @Override
    public String toString() {
        // Plain string concatenation, so unset String fields print as "null" and unset numbers as
        // 0.
        return "ReloInfoData{callType=" + callType + ", roleID=" + roleID + ", roleName=" + roleName + ", roleLevel=" + roleLevel + ", serverID=" + serverID + ", serverName=" + serverName + ", zoneId=" + zoneId + ", zoneName=" + zoneName + ", originalServerId=" + originalServerId + ", gender=" + gender + ", partyid=" + partyid + ", partyname=" + partyname + ", professionid=" + professionid + ", profession=" + profession + ", roleCTime=" + roleCTime + ", vip=" + vip + ", remainingSum=" + remainingSum + ", power=" + power + ", friendCount=" + friendCount + "}";
    }
}

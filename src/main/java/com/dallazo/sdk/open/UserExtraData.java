/*
 * The role data that the game submits; the user plugin receives its fields as a map.
 */
package com.dallazo.sdk.open;

/**
 * Every field is set only by the constructor, and there are no getters; submitExtraData reads the
 * fields through SDKTools.objectToMap.
 */
public class UserExtraData {
	private int dataType;
	private String roleID;
	private String roleName;
	/**
	 * roleLevel is a String here, while PayParams keeps an int roleLevel.
	 */
	private String roleLevel;
	private String roleCreateTime;
	private String serverID;
	private String serverName;
	private int moneyNum;
	private String vip;
	private String partyName;
	private int partyID;
	private int professionID;
	/**
	 * The boxed Long may be null and then goes into the map as null; the int fields are never
	 * null.
	 */
	private Long roleLevelUpTime;

	public UserExtraData(int dataType, String roleID, String roleName, String roleLevel, String roleCreateTime,
			String serverID, String serverName, int moneyNum, String vip, String partyName, int partyID,
			int professionID, Long roleLevelUpTime) {
		this.dataType = dataType;
		this.roleID = roleID;
		this.roleName = roleName;
		this.roleLevel = roleLevel;
		this.roleCreateTime = roleCreateTime;
		this.serverID = serverID;
		this.serverName = serverName;
		this.moneyNum = moneyNum;
		this.vip = vip;
		this.partyName = partyName;
		this.partyID = partyID;
		this.professionID = professionID;
		this.roleLevelUpTime = roleLevelUpTime;
	}
}

/*
 * Stand-in for the host game's base SDK library, which the game ships and this plug-in only
 * compiles against: a small working replacement with the members the plug-in calls.
 */
package com.garmetra.sdk.and.base.bean;

/** The player's role data that the game reports. */
public class UserExtraData {
    public String type;
    public String serverId;
    public String serverName;
    public String roleId;
    public String roleName;
    public String roleLevel;
    public String updateTime;
}

/*
 * A value object for the player's role: server id and name, role id and name, role level, VIP
 * level and a flag for a newly created role. Each field has a plain getter and setter with no
 * checks. Implementing Serializable is what lets the object travel inside an Intent.
 */
package com.nortevan.bean;

import java.io.Serializable;

/**
 * The game role, built by the game and passed as an Intent extra.
 */
public class GoatRole implements Serializable {

    /**
     * No serialVersionUID is declared, so adding, removing or retyping fields changes the computed
     * one, and copies serialized under the old layout no longer read.
     */
    private String goatServerId;
    private String goatServerName;
    private String goatRoleId;
    private String goatRoleName;
    /**
     * The role level is an int, but the VIP level below is a String, so the two are set
     * differently.
     */
    private int goatRoleLevel;
    private String goatVipLevel;
    /**
     * True when the role was just created.
     */
    private boolean create;

    public String getGoatServerId() {
        return goatServerId;
    }

    public void setGoatServerId(String goatServerId) {
        this.goatServerId = goatServerId;
    }

    public String getGoatServerName() {
        return goatServerName;
    }

    public void setGoatServerName(String goatServerName) {
        this.goatServerName = goatServerName;
    }

    public String getGoatRoleId() {
        return goatRoleId;
    }

    public void setGoatRoleId(String goatRoleId) {
        this.goatRoleId = goatRoleId;
    }

    public String getGoatRoleName() {
        return goatRoleName;
    }

    public void setGoatRoleName(String goatRoleName) {
        this.goatRoleName = goatRoleName;
    }

    public int getGoatRoleLevel() {
        return goatRoleLevel;
    }

    public void setGoatRoleLevel(int goatRoleLevel) {
        this.goatRoleLevel = goatRoleLevel;
    }

    public String getGoatVipLevel() {
        return goatVipLevel;
    }

    public void setGoatVipLevel(String goatVipLevel) {
        this.goatVipLevel = goatVipLevel;
    }

    public boolean isCreate() {
        return create;
    }

    public void setCreate(boolean create) {
        this.create = create;
    }
}

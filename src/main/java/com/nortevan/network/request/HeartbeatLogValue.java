/*
 * Holds one heartbeat record: the fields that LogValue fills from the context, plus device,
 * network, role and memory values that the caller sets one by one. Every field of this class is a
 * String that starts as null and is written only through its setter. There are no getters here, so
 * these values leave the object only through whatever handles the LogValue as a whole.
 */
package com.nortevan.network.request;

import android.content.Context;

import com.nortevan.event.LogValue;

/**
 * One heartbeat: the log fields plus device, role and memory state.
 */
public class HeartbeatLogValue extends LogValue {

    /**
     * Every field below stays null until its setter is called; a heartbeat built without a setter
     * call keeps that field null.
     */
    private String adjustId;
    private String timezone;
    private String appVersionCode;
    private String packageName;
    private String real_ratio;
    private String view_ratio;
    /**
     * The field names, snake_case and upper case included, are kept exactly as written; nothing in
     * this class maps them to other names.
     */
    private String MANUFACTURER;
    private String phone_brand;
    private String net_type;
    private String net_op;
    private String cpu_model;
    private String cpu_core;
    private String cpu_hz;
    private String ram;
    private String is_harmony;
    private String reg_type;
    /**
     * Role and server fields describe the game role at the time of the heartbeat, so the caller
     * should set them from the current role each time.
     */
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    /**
     * Stored as text even though its setter takes an int.
     */
    private String r_level;
    private String vip_level;
    private String last_open_phone_ts;
    private String battery;
    private String sys_free_ram;
    private String app_use_ram;
    private String env;

    /**
     * super(context) fills the base log fields; the fields declared here are left for the setters.
     */
    public HeartbeatLogValue(Context context) {
        super(context);
    }

    public void setAdjustId(String adjustId) {
        this.adjustId = adjustId;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public void setAppVersionCode(String appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setReal_ratio(String real_ratio) {
        this.real_ratio = real_ratio;
    }

    public void setView_ratio(String view_ratio) {
        this.view_ratio = view_ratio;
    }

    public void setMANUFACTURER(String MANUFACTURER) {
        this.MANUFACTURER = MANUFACTURER;
    }

    public void setPhone_brand(String phone_brand) {
        this.phone_brand = phone_brand;
    }

    public void setNet_type(String net_type) {
        this.net_type = net_type;
    }

    public void setNet_op(String net_op) {
        this.net_op = net_op;
    }

    public void setCpu_model(String cpu_model) {
        this.cpu_model = cpu_model;
    }

    public void setCpu_core(String cpu_core) {
        this.cpu_core = cpu_core;
    }

    public void setCpu_hz(String cpu_hz) {
        this.cpu_hz = cpu_hz;
    }

    public void setRam(String ram) {
        this.ram = ram;
    }

    public void setIs_harmony(String is_harmony) {
        this.is_harmony = is_harmony;
    }

    public void setReg_type(String reg_type) {
        this.reg_type = reg_type;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    /**
     * Converts the int level to its decimal text, for example 12 becomes "12" and -1 becomes "-1".
     */
    public void setR_level(int r_level) {
        this.r_level = String.valueOf(r_level);
    }

    public void setVip_level(String vip_level) {
        this.vip_level = vip_level;
    }

    public void setLast_open_phone_ts(String last_open_phone_ts) {
        this.last_open_phone_ts = last_open_phone_ts;
    }

    public void setBattery(String battery) {
        this.battery = battery;
    }

    public void setSys_free_ram(String sys_free_ram) {
        this.sys_free_ram = sys_free_ram;
    }

    public void setApp_use_ram(String app_use_ram) {
        this.app_use_ram = app_use_ram;
    }

    public void setEnv(String env) {
        this.env = env;
    }
}

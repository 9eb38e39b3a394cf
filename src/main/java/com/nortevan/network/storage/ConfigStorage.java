package com.nortevan.network.storage;

import com.nortevan.bean.Cfg;

/**
 * The config loaded by GoatApi.init; null until then.
 */
public class ConfigStorage {

    private static Cfg cfg;

    public static Cfg getCfg() {
        return cfg;
    }

    public static void setCfg(Cfg cfg) {
        ConfigStorage.cfg = cfg;
    }
}

/*
 * Lazily creates one process-wide PluginManager that owns one plugin dispatcher. Every caller of
 * getCnPluginIDispatcher therefore talks to the same PluginCallback instance.
 */
package com.nortevan.plugin;

import com.nortevan.sdk.plugin.PluginCallback;

/**
 * Owns the one plugin dispatcher of the process.
 */
public class PluginManager {

    /**
     * volatile with the second null check below, so two threads cannot both create an instance.
     */
    private static volatile PluginManager INSTANCE;
    /**
     * Created together with the manager, so it exists as soon as getInstance returns.
     */
    private final CPluginIDispatcher cnPluginIDispatcher = new PluginCallback();

    private PluginManager() {
    }

    public static PluginManager getInstance() {
        if (INSTANCE == null) {
            synchronized (PluginManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new PluginManager();
                }
            }
        }
        return INSTANCE;
    }

    public CPluginIDispatcher getCnPluginIDispatcher() {
        return cnPluginIDispatcher;
    }
}

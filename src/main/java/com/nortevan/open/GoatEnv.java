package com.nortevan.open;

/**
 * Server environment, read from the GOAT_ENV meta-data.
 */
public enum GoatEnv {
    FEATURE, SANDBOX, PREPARE, RELEASE
}

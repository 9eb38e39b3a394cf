package com.nortevan.sdk.ui.fgts.realname;

/**
 * Real name asked after login; may be left with the back button.
 */
public class LoginRealNameFgt extends RealNameFgt {

    @Override
    public boolean hideLeftButton() {
        return false;
    }
}

package com.nortevan.sdk.ui.fgts.realname;

/**
 * Real name the player must give to go on playing: no back button.
 */
public class PlayMustRealNameFgt extends RealNameFgt {

    @Override
    public boolean hideLeftButton() {
        return true;
    }
}

package com.nortevan.sdk.ui.fgts.realname;

/**
 * Real name asked before paying or playing on; the back button shows only with the
 * showCloseBtn argument.
 */
public class PayRealNameFgt extends RealNameFgt {

    @Override
    public boolean hideLeftButton() {
        return getArguments() == null || !getArguments().getBoolean("showCloseBtn");
    }
}

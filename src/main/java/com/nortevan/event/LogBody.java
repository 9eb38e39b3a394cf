package com.nortevan.event;

import android.content.Context;

import com.nortevan.network.http.BaseReq;

/**
 * The value of a plain log: the common request fields.
 */
public class LogBody extends BaseReq {

    public LogBody(Context context) {
        super(context);
    }
}

package com.nortevan.base.cache;

import com.nortevan.bean.GoatQueryOrder;
import com.nortevan.bean.GoatRole;

/**
 * Values kept for the whole process.
 */
public class ConstData {

    /**
     * The last role the game submitted; the heartbeat sends it.
     */
    public static GoatRole goatRole;
    /**
     * The order waiting on the pay screen.
     */
    public static GoatQueryOrder goatQueryOrder;
}

/*
 * Checks at runtime whether an optional class is present by asking the current thread's context
 * class loader to load it by full name. The nested Name annotation only holds the fully qualified
 * class names that callers pass to that check.
 */
package com.nortevan.base.reflection;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 类工具
 * <p>
 * 使用类的全名检查该类是否能由当前线程的类加载器加载,用于判断可选依赖是否存在.
 **/
public class Clazz {

    /**
     * The flag starts true and flips to false only on ClassNotFoundException; any other throwable
     * from the lookup reaches the caller unchanged.
     */
    public static boolean isDependency(String className) {
        boolean isDependency = true;
        try {
            // loadClass loads without initializing, so the named class's static initializers do
            // not run just because of this check.
            Thread.currentThread().getContextClassLoader().loadClass(className);
        } catch (ClassNotFoundException e) {
            isDependency = false;
        }
        return isDependency;
    }

    /**
     * SOURCE retention leaves nothing in the class file; the members are implicitly public static
     * final compile-time constants and are inlined where they are used.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Name {
        String MDID_SDK_HELPER = "com.bun.miitmdid.core.MdidSdkHelper";

        String MDID_SDK_1_0_13 = "com.bun.miitmdid.core.JLibrary";

        String AAR_HUMESDK = "com.bytedance.hume.readapk.HumeSDK";

        String LIB_JPUSH = "com.nortevan.lib.jpush.JPushAPI";
        String LIB_TTAD = "com.nortevan.lib.TTAdSdk.TTAdSdkAPI";

        String SDK_MMY = "com.nortevan.sdk.mmy.MMYSDKApi";

        String JAR_CHANNEL_READER = "com.leon.channel.helper.ChannelReaderUtil";

        // 百度动作追踪
        String PLUGIN_BAIDU = "com.nortevan.plugin.baidu.GoatBaidu";
        // 广点通动作追踪
        String PLUGIN_GDT = "com.nortevan.plugin.gdt.GoatGDT";
        // 字节跳动动作追踪
        String PLUGIN_BYTEDANCE = "com.nortevan.plugin.bytedance.GoatByteDance";
        // 快手
        String PLUGIN_KUAI_SHOU = "com.nortevan.plugin.kuaishou.GoatKuaiShou";
        String PLUGIN_GISM = "com.nortevan.plugin.gism.GoatGism";
        String SDK_IPAYNOW = "com.nortevan.sdk.ipaynow.GoatIPayNow";
        // h5
        String SDK_H5 = "com.nortevan.sdk.h5.H5SDKApi";

        // taptap
        String SDK_TAPTAP = "com.nortevan.sdk.taptap.TapTapSDKApi";
    }

}

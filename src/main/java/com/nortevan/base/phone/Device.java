/*
 * Collects device and app facts as strings for requests and logs. get picks a value by a numeric
 * type through read, which uses the current activity from ContextManager as its context and may
 * throw. get turns a null value or any exception into an empty string. The other public methods
 * take a context directly and each reads one value. deviceId keeps a generated id in the
 * goat_device preferences, so the id lasts across runs.
 */
package com.nortevan.base.phone;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.nortevan.base.context.ContextManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Device facts for requests and logs. A value the device will not give is "".
 */
public class Device {

    /**
     * 1 app version name, 2 language, 3 ANDROID_ID, 4 advertising id, 5 device id, 6 local IP,
     * 7 oaid, 8 imei, 9 serial, 11 screen resolution, 12 manufacturer, 13 brand, 14 network
     * operator, 15 cpu model, 16 cpu cores, 17 cpu max frequency, 18 total RAM, 19 harmony "1"/"0",
     * 20 boot time in seconds. Values that need a context read the current activity.
     */
    public static String get(int type) {
        try {
            // Any exception, including the NullPointerException when no activity is set and the
            // type needs a context, ends up as ""; types that read only Build, Locale or Runtime
            // work without an activity.
            String value = read(type, ContextManager.getActivity());
            return value == null ? "" : value;
        } catch (Exception e) {
            // No context yet, no permission, or nothing to read.
            return "";
        }
    }

    /**
     * Every case returns directly, so none falls through; types with no case, such as 4, 7 and 10,
     * return "".
     */
    private static String read(int type, Context context) throws Exception {
        switch (type) {
            case 1:
                // versionName can be null, and get then returns "".
                return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            case 2:
                return Locale.getDefault().getLanguage();
            case 3:
                return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            case 5:
                return deviceId(context);
            case 6:
                return localIp();
            case 8:
                // Without the phone-state permission this throws a SecurityException, and get
                // returns "".
                return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            case 9:
                return Build.SERIAL;
            case 11:
                // getRealMetrics counts the system bars, unlike getVisibleResolution, which reads
                // the resource display metrics; the result looks like "1080x2400".
                DisplayMetrics dm = new DisplayMetrics();
                ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(dm);
                return dm.widthPixels + "x" + dm.heightPixels;
            case 12:
                return Build.MANUFACTURER;
            case 13:
                return Build.BRAND;
            case 14:
                return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
            case 15:
                // The first entry is the most preferred ABI, such as arm64-v8a, so this names an
                // instruction set rather than a chip.
                return Build.SUPPORTED_ABIS[0];
            case 16:
                return String.valueOf(Runtime.getRuntime().availableProcessors());
            case 17:
                // The file holds the frequency in kHz on one line; if it is missing, the
                // constructor throws and get returns "".
                BufferedReader reader = new BufferedReader(new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"));
                try {
                    // readLine returns null on an empty file, and the resulting exception also
                    // becomes ""; the finally closes the reader either way.
                    return reader.readLine().trim();
                } finally {
                    reader.close();
                }
            case 18:
                return String.valueOf(memoryInfo(context).totalMem);
            case 19:
                return isHarmony() ? "1" : "0";
            case 20:
                // Boot time is the wall clock minus the time since boot, in seconds: 10,000,000 ms
                // now minus 4,000,000 ms up gives 6,000.
                return String.valueOf((System.currentTimeMillis() - SystemClock.elapsedRealtime()) / 1000);
            default:
                // 4 advertising id and 7 oaid need services this SDK does not bundle.
                return "";
        }
    }

    /**
     * A random id made once and kept in the preferences.
     */
    private static String deviceId(Context context) {
        SharedPreferences sp = context.getSharedPreferences("goat_device", Context.MODE_PRIVATE);
        String id = sp.getString("device_id", null);
        // Only the first call writes; later calls return the stored UUID.
        if (id == null) {
            id = UUID.randomUUID().toString();
            sp.edit().putString("device_id", id).apply();
        }
        return id;
    }

    private static String localIp() throws Exception {
        // Returns the first non-loopback IPv4 address in interface order; IPv6 addresses are
        // skipped, and with none found the result is "".
        for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                    return address.getHostAddress();
                }
            }
        }
        return "";
    }

    private static boolean isHarmony() {
        try {
            // Looked up by reflection so the code runs where the class is absent; any failure
            // counts as not harmony.
            Class<?> clazz = Class.forName("com.huawei.system.BuildEx");
            // getOsBrand is invoked as a static method, and the brand is compared without regard
            // to case.
            return "harmony".equalsIgnoreCase(String.valueOf(clazz.getMethod("getOsBrand").invoke(clazz)));
        } catch (Exception e) {
            return false;
        }
    }

    private static ActivityManager.MemoryInfo memoryInfo(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info;
    }

    public static String getTimeZone() {
        return TimeZone.getDefault().getID();
    }

    public static int getVersionCode(Context context) {
        try {
            // 0 is returned for any lookup failure.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getVisibleResolution(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    /**
     * WIFI, MOBILE, ... or "" when offline or not allowed to ask.
     */
    public static String getNetworkType(Context context) {
        try {
            NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            return info == null ? "" : info.getTypeName();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Battery level in percent.
     */
    public static String getBattery(Context context) {
        BatteryManager bm = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        // BATTERY_PROPERTY_CAPACITY is the remaining charge as a whole percent, for example "85".
        return String.valueOf(bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY));
    }

    /**
     * Free system RAM in bytes.
     */
    public static String getAvailMemory(Context context) {
        return String.valueOf(memoryInfo(context).availMem);
    }

    /**
     * Heap used by the app in bytes.
     */
    public static String getAppUseRam(Context context) {
        Runtime runtime = Runtime.getRuntime();
        // totalMemory minus freeMemory is the Java heap in use: 64 MB allocated with 24 MB free
        // gives 40 MB, reported in bytes; native memory is not counted.
        return String.valueOf(runtime.totalMemory() - runtime.freeMemory());
    }
}

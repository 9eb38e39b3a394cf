package com.nortevan.base.reflection;

import android.content.Context;

/**
 * Looks resources up by name in the running package, so the SDK code never reads R directly.
 */
public class Resource {

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getLayout(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getStringId(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    public static int getDrawable(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getStyle(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    public static int getColor(Context context, String name) {
        return getIdentifier(context, name, "color");
    }

    public static String getStringValue(Context context, String name) {
        return context.getString(getStringId(context, name));
    }

    /**
     * The colour as "#AARRGGBB", which Color.parseColor reads.
     */
    public static String getColorValue(Context context, String name) {
        return String.format("#%08X", context.getResources().getColor(getColor(context, name)));
    }

    /**
     * An attribute index of pkg's R.styleable; 0 when absent.
     */
    public static int getStyleable(String pkg, String name) {
        try {
            return Class.forName(pkg + ".R$styleable").getField(name).getInt(null);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * A styleable array of pkg's R.styleable; null when absent.
     */
    public static int[] getStyleableArray(String pkg, String name) {
        try {
            return (int[]) Class.forName(pkg + ".R$styleable").getField(name).get(null);
        } catch (Exception e) {
            return null;
        }
    }

    private static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}

/*
 * Static helpers for the notes screens: labels for timestamps relative to today, a title cut from
 * note text, the soft keyboard, timed fade animations, and the app's own channel meta-data and
 * version code. initConstants fills item_min_lines from resources and must run before that field
 * is read, which is 0 until then.
 */
package com.brireren.iosnotes.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;

import com.brireren.iosnotes.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AppUtils {
    public static final String UMENG_CHANNEL_KEY = "UMENG_CHANNEL";

    public static int item_min_lines;

    public static void initConstants(Context context) {
        item_min_lines = context.getResources().getInteger(R.integer.item_min_lines);
    }


    public static String formatTime(Context context, long time) {
        // The day count picks the label: above 6 gives a locale date, 2 to 6 the full weekday name
        // (3 days ago shows its weekday), exactly 1 the "yesterday" string, and anything else,
        // such as 0, the short time of day.
        long daysBetween = TimeUtils.getDaysBetween(new Date(time), new Date());
        if (daysBetween > 6) {
            return DateFormat.getDateInstance().format(new Date(time));
        }

        if (daysBetween > 1) {
            return new SimpleDateFormat("EEEE").format(new Date(time));
        }

        if (daysBetween == 1) {
            return context.getString(R.string.yesterday);
        }

        return DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date(time));
    }

    public static String formatDateTime(Context context, long time) {
        return DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT).format(new Date(time));
    }

    /*text up to the first '\n', at most 100 characters*/
    public static String extractTitle(String text) {

        // Worked cases: "Shop\nmilk" gives "Shop"; 150 characters with no newline give the first
        // 100; a newline at index 250 is capped to 100 by the ternary; "" gives "".
        int firstNewLineCharacterIndex = text.indexOf('\n');
        if (firstNewLineCharacterIndex == -1) {
            if (text.length() > 100)
                firstNewLineCharacterIndex = 100;
            else firstNewLineCharacterIndex = text.length();
        }
        return text.substring(0, firstNewLineCharacterIndex > 100 ? 100 : firstNewLineCharacterIndex);
    }

    public static void showInputMethod(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * The platform fade's duration is replaced by the given milliseconds; a view animation changes
     * only drawing, so visibility is left to the caller.
     */
    public static void fadeIn(Context context, View view, int duration) {
        Animation fadeInAnimation = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
        fadeInAnimation.setDuration(duration);
        view.startAnimation(fadeInAnimation);
    }

    public static void fadeOut(Context context, View view, int duration) {
        Animation fadeOutAnimation = AnimationUtils.loadAnimation(context, android.R.anim.fade_out);
        fadeOutAnimation.setDuration(duration);
        view.startAnimation(fadeOutAnimation);
    }

    public static String getUmengChannelId(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            // A missing package, meta-data bundle or key all end in "UNKNOWN"; a non-string value
            // becomes text through toString.
            ApplicationInfo appInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String channel = null;
            if (appInfo != null && appInfo.metaData != null) {
                Object channelValue = appInfo.metaData.get(UMENG_CHANNEL_KEY);
                if (channelValue != null)
                    channel = channelValue.toString();
            }

            if (channel == null) {
                channel = "UNKNOWN";
            }

            return channel;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "UNKNOWN";
        }
    }

    public static int getVersionCode(Context context) {
        try {
            // A failed lookup returns 0.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }

}

/*
 * Static UI and formatting helpers: hiding the soft keyboard, turning a server UTC timestamp into
 * Asia/Dhaka local time text, and copying a number to the clipboard with a short toast.
 */
package com.brividex.usser.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class Helper {

    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        // With nothing focused, a new unattached View stands in, so there is still a view to read
        // a window token from instead of a null view.
        if (view == null) {
            view = new View(activity);
        }
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static String convertUtcToBdTime(String utcTimeString) {
        try {
            TimeZone utcTimeZone = TimeZone.getTimeZone("UTC");
            TimeZone bdTimeZone = TimeZone.getTimeZone("Asia/Dhaka");

            // A new formatter pair is made on every call because SimpleDateFormat is not
            // thread-safe.
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            inputFormat.setTimeZone(utcTimeZone);
            // Asia/Dhaka is UTC+6 with no daylight saving, so a UTC time of 20:30 prints as 02:30
            // on the next day.
            outputFormat.setTimeZone(bdTimeZone);

            // SSS reads milliseconds: the server's microseconds are cut to three digits first
            Date date = inputFormat.parse(utcTimeString.replaceFirst("(\\.\\d{3})\\d+", "$1"));
            if (date != null) {
                return outputFormat.format(date);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Reached when parsing fails, for example on a string without the 'Z' suffix or without a
        // fractional-seconds part, so callers get "" instead of an exception.
        return "";
    }

    public static void copyToClipBoard(Context context, String number) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("text", number);
        clipboardManager.setPrimaryClip(clipData);
        // The toast shows the copied value followed by a fixed message.
        Toast.makeText(context, number + " \u09a8\u09be\u09ae\u09cd\u09ac\u09be\u09b0 \u0995\u09aa\u09bf \u0995\u09b0\u09be \u09b9\u09df\u09c7\u099b\u09c7\u0964", Toast.LENGTH_SHORT).show();
    }
}

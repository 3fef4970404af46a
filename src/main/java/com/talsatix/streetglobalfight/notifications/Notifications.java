/*
 * Builds short, centered toasts from the app's notification layout, with the text given directly
 * or as a string resource. Only the String version keeps its toast in sToast and cancels the one
 * before it, so getToast returns the last toast built from a String.
 */
package com.talsatix.streetglobalfight.notifications;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.talsatix.streetglobalfight.R;

@SuppressLint("InflateParams")
public class Notifications {
    
    public static Toast sToast = null;

    public static Toast getToast() {
        return sToast;
    }

    public static Toast makeText(Context context, String text) {
        // Cancelling the previous toast first makes rapid calls replace the message on screen
        // instead of queueing one after another.
        if (sToast != null)
            sToast.cancel();
        sToast = new Toast(context);
        final LayoutInflater inflater = LayoutInflater.from(context);
        final View toastRoot = inflater.inflate(R.layout.layout_notification, null);
        ((TextView) toastRoot.findViewById(R.id.notification_text)).setText(text);
        sToast.setGravity(Gravity.CENTER, 0, 0);
        sToast.setDuration(Toast.LENGTH_SHORT);
        sToast.setView(toastRoot);
        return sToast;
    }

    public static Toast makeText(Context context, int resId) {
        // This toast is not stored in sToast and cancels nothing, so it can show alongside others.
        Toast toast = new Toast(context);
        final LayoutInflater inflater = LayoutInflater.from(context);
        final View toastRoot = inflater.inflate(R.layout.layout_notification, null);
        String text = context.getResources().getString(resId);
        ((TextView) toastRoot.findViewById(R.id.notification_text)).setText(text);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(toastRoot);
        return toast;
    }
}

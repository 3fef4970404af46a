/*
 * Handler base class that passes messages whose what is HttpMessageCaller.MSG_FROM_CALLER to
 * onHandleMessage and leaves all others to Handler's default handling.
 */
package com.talsatix.streetglobalfight.net.http;

import android.os.Handler;
import android.os.Message;

public abstract class MessageHanlder extends Handler {
    public void handleMessage(Message msg) {
        if (msg.what == HttpMessageCaller.MSG_FROM_CALLER) {
            onHandleMessage(msg);
        } else {
            super.handleMessage(msg);
        }
    }

    public abstract void onHandleMessage(Message msg);

}

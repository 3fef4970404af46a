/*
 * Routes notifications by string key to observers. Each key gets one RequestObservable, created
 * when the first observer is added for it. notifyObservers passes data to every observer of a key.
 * Delivery happens on the calling thread, or, when the observable was made with a Handler, through
 * a runnable posted to that handler. The manager is a single shared instance made on first use.
 */
package com.talsatix.streetglobalfight.observer;

import android.os.Handler;

import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

public class ObserverManager
{
    static ObserverManager sObserverManager = null;

    /**
     * Entries are never removed, so a key keeps its observable even after all of its observers are
     * deleted.
     */
    private HashMap<String, RequestObservable> Observers = new HashMap<String, RequestObservable>();

    private ObserverManager() { }

    public static ObserverManager getInstance() {
        if (sObserverManager == null)
            sObserverManager = new ObserverManager();
        return sObserverManager;
    }

    public void addObserver(String uri, Observer o, Handler handler) {
        RequestObservable observable = Observers.get(uri);
        if (observable == null) {
            // The first observer for a key fixes the handler here; handlers passed in later calls
            // for the same key are ignored.
            observable = new RequestObservable(handler);
            Observers.put(uri, observable);
        }
        observable.addObserver(o);
    }

    public void deleteObserver(String uri, Observer o)
            throws IllegalArgumentException {
        RequestObservable observable = Observers.get(uri);
        // A key that never had an observer added makes this throw, unlike notifyObservers, which
        // only prints the error.
        if (observable == null)
            throw new IllegalArgumentException("No observable listed under uri " + uri);
        observable.deleteObserver(o);
    }

    public void notifyObservers(String uri, Object data)
            throws IllegalArgumentException {
        try{
            RequestObservable observable = Observers.get(uri);
            if (observable == null)
                throw new IllegalArgumentException("No observable listed under uri " + uri);
            observable.setDataChange(data);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    public static class RequestObservable extends Observable
    {
        private Handler mHandler;

        public RequestObservable(Handler handler) {
            mHandler = handler;
        }

        public void setDataChange(Object data) {
            // Observable.notifyObservers does nothing unless the changed flag is set. With a
            // handler, each posted runnable sets it again, so no update is lost to the one before.
            setChanged();
            try {
                if (mHandler == null)
                    notifyObservers(data);
                else mHandler.post(new NotificationRunnable(data));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                // Undoes the setChanged above when delivery throws, so the flag is not left set.
                clearChanged();
            }
        }

        private final class NotificationRunnable implements Runnable
        {
            private final Object mData;

            public NotificationRunnable(Object data) {
                mData = data;
            }

            @Override
            public void run() {
                RequestObservable.this.setChanged();
                RequestObservable.this.notifyObservers(mData);
            }
        }
    }
}

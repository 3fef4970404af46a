/*
 * Runs the service side of Messenger messaging for bound clients. Every incoming message lands on
 * mIncomingHandler: register and unregister codes edit mClients, and all other codes go to the
 * subclass's onHandleMessage. send copies outgoing messages to each listed client. Subclasses get
 * hooks that run after onCreate and onDestroy.
 */
package com.talsatix.streetglobalfight.service.abs;

import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A bound service that talks to its clients through Messengers. Clients register their own
 * Messenger (replyTo) and get every message that send() gives out.
 */
public abstract class AbstractService extends BaseService {

	/**
	 * Codes of the service itself, apart from the 0 to 99 that the app uses.
	 */
	public static final int MSG_REGISTER_CLIENT = 9991;
	public static final int MSG_UNREGISTER_CLIENT = 9992;

	/**
	 * Copy-on-write because send removes dead clients while it is iterating over this list.
	 */
	private final List<Messenger> mClients = new CopyOnWriteArrayList<Messenger>();

	private final Handler mIncomingHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_REGISTER_CLIENT:
				// A client that registers twice is listed twice and gets every message twice.
				// onServiceContected runs after the add, so anything it sends reaches the new
				// client too.
				mClients.add(msg.replyTo);
				onServiceContected();
				break;
			case MSG_UNREGISTER_CLIENT:
				mClients.remove(msg.replyTo);
				break;
			default:
				if (!onHandleMessage(msg))
					super.handleMessage(msg);
			}
		}
	};

	private final Messenger mMessenger = new Messenger(mIncomingHandler);

	@Override
	public void onCreate() {
		super.onCreate();
		onStartService();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		onStopService();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mMessenger.getBinder();
	}

	/**
	 * Give a copy of the message to every registered client; a client that is gone is dropped.
	 */
	public void send(Message msg) {
		for (Messenger client : mClients) {
			try {
				// Each client gets its own copy, because one Message object can't be sent more
				// than once.
				client.send(Message.obtain(msg));
			} catch (RemoteException e) {
				mClients.remove(client);
			}
		}
	}

	public void send(int what, int arg1, int arg2, Object obj) {
		send(Message.obtain(null, what, arg1, arg2, obj));
	}

	/**
	 * Hand the service a message as a client's would come.
	 */
	public void setRequest(int what, int arg1, int arg2, Object obj) {
		// The message is queued on the handler, so it is handled later on the handler's looper,
		// not inside this call.
		mIncomingHandler.sendMessage(Message.obtain(mIncomingHandler, what, arg1, arg2, obj));
	}

	/**
	 * @return false to leave the message to Handler's default handling.
	 */
	public abstract boolean onHandleMessage(Message msg);

	public abstract void onStartService();

	public abstract void onStopService();

	/**
	 * A client has registered.
	 */
	public abstract void onServiceContected();
}

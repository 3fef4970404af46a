/*
 * Binds to an AbstractService subclass and talks to it through Messengers. bind starts the
 * connection, and onServiceConnected registers mIncoming as this side's reply address. From then
 * on send passes messages, until unbind unregisters and releases the binding. mService is null
 * whenever messages can't go out.
 */
package com.talsatix.streetglobalfight.service.abs;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

/**
 * The client side of an AbstractService: binds it, registers the incoming handler, and sends it
 * messages while bound.
 */
public class ServiceManager {

	private final Context mContext;
	private final Class<? extends AbstractService> mServiceClass;
	private final Messenger mIncoming;
	private Messenger mService;
	private boolean mBound;

	private final ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			mService = new Messenger(binder);
			try {
				request(AbstractService.MSG_REGISTER_CLIENT);
			} catch (RemoteException e) {
				// Registration failed, so send stays a no-op, as if the service had never
				// connected.
				mService = null;
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// mBound stays true, so unbind still releases the binding.
			mService = null;
		}
	};

	public ServiceManager(Context context, Class<? extends AbstractService> serviceClass, Handler incoming) {
		mContext = context;
		mServiceClass = serviceClass;
		mIncoming = new Messenger(incoming);
	}

	public void bind() {
		// mBound records whether binding started; while it is false, unbind does nothing.
		mBound = mContext.bindService(new Intent(mContext, mServiceClass), mConnection, Context.BIND_AUTO_CREATE);
	}

	public void unbind() {
		if (!mBound)
			return;
		try {
			if (mService != null)
				request(AbstractService.MSG_UNREGISTER_CLIENT);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		mContext.unbindService(mConnection);
		mBound = false;
		mService = null;
	}

	private void request(int what) throws RemoteException {
		Message msg = Message.obtain(null, what);
		msg.replyTo = mIncoming;
		mService.send(msg);
	}

	public void send(int what, int arg1, int arg2) throws RemoteException {
		send(what, arg1, arg2, null);
	}

	/**
	 * Nothing is sent before the service is connected.
	 */
	public void send(int what, int arg1, int arg2, Object obj) throws RemoteException {
		if (mService != null)
			mService.send(Message.obtain(null, what, arg1, arg2, obj));
	}
}

/*
 * Binds to a remote test data service and hands its interface to callers once the binding is live.
 * The constructor starts the bind. The system's onServiceConnected callback stores the stub built
 * by the subclass's getStub, and onServiceDisconnected clears it. connect passes the stub on at
 * once if it is stored; otherwise it polls for it on a new thread and reports either the stub or a
 * timeout. closeConnection ends pending waits, refuses later stubs and unbinds.
 */
package com.solsalor.sdk.test.billing;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.IBinder;

import com.solsalor.sdk.test.service.FlexionSdkTestAIDLActions;

abstract class AbsRemoteServiceConnection<REMOTE_API> implements ServiceConnection, IConnection {

	/**
	 * One method fires per connect call, except when the waiting thread is interrupted, in which
	 * case neither does.
	 */
	public interface IRemoteConnection<T> {
		void onConnected(T remoteServiceApi);
		void onTimeout();
	}

	/**
	 * ms
	 */
	private static final long TIMEOUT_TIME_IN_MILLISEC = 10 * 1000;
	
	/**
	 * ms
	 */
	private static final long CHECK_CONNECTION_PERIOD_IN_MILLISEC = (long)(TIMEOUT_TIME_IN_MILLISEC * 0.08);

	private final Context context;

	private volatile REMOTE_API remoteServiceApi;

	private volatile boolean isShuttingDown;
	
	/**
	 * Creates a new connection and starts binding to the remote test billing service.
	 *  
	 * @param context the context with which to initiate the connection
	 */
	AbsRemoteServiceConnection(Context context) {
		this.context = context;
		this.startConnection();
	}
	
	private void startConnection() {
		Intent intent = new Intent(FlexionSdkTestAIDLActions.REMOTE_TEST_BILLING_SERVICE);
		// A service intent must be explicit: bind to the Test Data app's service that answers the action.
		ResolveInfo service = context.getPackageManager().resolveService(intent, 0);
		// If no service answers the action, the intent is bound without a component.
		if (service != null) {
			intent.setComponent(new ComponentName(service.serviceInfo.packageName, service.serviceInfo.name));
		}
		context.bindService(intent, this, Context.BIND_AUTO_CREATE);
	}
	
	@Override
	public synchronized void onServiceDisconnected(ComponentName componentName) {
		remoteServiceApi = null;
		FSdkTestLog.warn("Disconnected from Flexion Test Data app!!");
	}
	
	@Override
	public synchronized void onServiceConnected(ComponentName componentName, IBinder service) {
		// A binding that completes after closeConnection is ignored, so the stub stays null.
		if (!isShuttingDown) {
			this.remoteServiceApi = this.getStub(service);
			FSdkTestLog.info("Connected to Flexion Test Data app!");
		}
	}
	
	abstract REMOTE_API getStub(IBinder service);

	/**
	 * Checks every 800 ms (8% of the 10 s timeout), so a wait takes about 13 sleeps at most; a
	 * shutdown ends the loop early and, with the stub cleared, reports a timeout.
	 */
	private void waitForConnection(IRemoteConnection<REMOTE_API> connection) {
		
		long startTime = System.currentTimeMillis();
		long timeoutTime = startTime + TIMEOUT_TIME_IN_MILLISEC;
		
		try {
			while (remoteServiceApi == null && System.currentTimeMillis() < timeoutTime && !isShuttingDown) {
				Thread.sleep(CHECK_CONNECTION_PERIOD_IN_MILLISEC);
			}
	
			if (remoteServiceApi == null) {
				FSdkTestLog.warn("Remote call to Flexion Test Data app timed out!");
				connection.onTimeout();
			} else {
				connection.onConnected(remoteServiceApi);
			}
		} catch (InterruptedException e) {
			// Restores the interrupt flag; neither callback runs in this case.
			Thread.currentThread().interrupt();
		}
	}
	
	synchronized public void connect(final IRemoteConnection<REMOTE_API> connection) {
		if (remoteServiceApi != null) {
			// Runs on the caller's thread while the lock is held, whereas the waiting path calls
			// back on a new thread.
			connection.onConnected(remoteServiceApi);
		} else {
			FSdkTestLog.info("Waiting for remote Flexion Test Data app...");
			new Thread(new Runnable() {
				@Override
				public void run() {
					waitForConnection(connection);
				}
			}).start();
		}
	}

	public Context getContext() {
		return context;
	}

	@Override
	synchronized public void closeConnection() {
		// Setting the flag first makes waiting threads stop at their next check and report a
		// timeout.
		this.isShuttingDown = true;
		this.remoteServiceApi = null;
		
		try {
			// Exceptions from unbinding are printed and swallowed, so closing never throws.
			context.unbindService(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}

/*
 * Adapts a ServiceConnection to a BindListener. connect creates a binder object and binds with
 * BIND_AUTO_CREATE; then onBinderReceived gets the service's IBinder, or onBindFailed gets an
 * error text. Disconnection is ignored.
 */
package com.wellevia.framework.base.ad;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Service Binder
 *
 */
public class ServiceBinder implements ServiceConnection
{
    private BindListener listener;

    public interface BindListener
    {
        void onBinderReceived( IBinder binder ) throws Exception;

        void onBindFailed( String errorMsg );
    }

    public ServiceBinder( BindListener listener )
    {
        this.listener = listener;
    }

    public static void connect( Context context, Intent intent, BindListener listener )
    {
        new ServiceBinder( listener ).bindService( context, intent );
    }

    public void bindService( Context context, Intent intent )
    {
        // A false return is reported to the listener immediately with a fixed message.
        if ( !context.bindService( intent, this, Context.BIND_AUTO_CREATE ))
        {
            listener.onBindFailed( "context.bindService false" );
        }
    }

    @Override
    public void onServiceDisconnected( ComponentName name )
    {
    }

    @Override
    public void onServiceConnected( ComponentName name, IBinder service )
    {
        if ( listener != null )
        {
            try
            {
                // An exception thrown by onBinderReceived is reported through onBindFailed with
                // the exception's message, which may be null.
                listener.onBinderReceived( service );
            }
            catch ( Exception e )
            {
                listener.onBindFailed( e.getMessage() );
            }
        }
    }
}

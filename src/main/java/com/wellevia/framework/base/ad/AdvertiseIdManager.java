/*
 * Singleton that batches advertising-id requests and answers them on the main thread.
 * requestAdvertiseId stores the context and access type in shared fields, where the last caller's
 * values win, and posts an enqueue message. The main-looper handler queues the request, arms one
 * shared timeout and posts a fetch, unless either is already pending. The fetch builds a source
 * through AdvertiseIdImplFactory and runs its init on a pool thread, and the source's callback
 * posts the result back. Whichever of result or timeout is handled first goes to every queued
 * listener and empties the queue.
 */
package com.wellevia.framework.base.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Iterator;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.atomic.AtomicInteger;

public class AdvertiseIdManager
{
	public static final int MSG_ENQUEUE = 1;
	public static final int MSG_FETCH = 2;
	public static final int MSG_TIMEOUT = 3;
	public static final int MSG_RESULT = 4;
	/**
	 * Delay before a batch gets a failed "Time out" result. A request that joins a batch whose
	 * timeout is already armed shares that timeout, so it can wait less than this.
	 */
	public static final int TIMEOUT_MS = 2000;

    private static final AdvertiseIdManager INSTANCE = new AdvertiseIdManager();
    private final AtomicInteger requestCounter = new AtomicInteger( 1 );
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final BlockingDeque< PendingRequest > pendingQueue = new LinkedBlockingDeque<PendingRequest>();
    private final Handler handler;

    private Context appContext;
    private BaseframeworkAccessType accessType = BaseframeworkAccessType.MAIN_LAND;


    private void fetchAdvertiseId()
    {
        executor.execute( new Runnable()
        {
            @Override
            public void run()
            {
                // Runs off the main thread, so a source's init may block here; its single callback
                // hands the result back through the handler.
                AdvertiseIdSource identifier = AdvertiseIdImplFactory.create( appContext, accessType );
                identifier.init( appContext, new AdvertiseIdCallback()
                {
                    @Override
                    public void onResult( AdvertiseIdCallback.AdvertiseIdResult result )
                    {
                        postResult( result );
                    }
                } );
            }
        } );
    }

    private void dispatchResult( AdvertiseIdCallback.AdvertiseIdResult result )
    {
        //是否存在timeout消息
        if( handler.hasMessages( MSG_TIMEOUT ) )
        {
            handler.removeMessages( MSG_TIMEOUT );
        }

        Iterator< PendingRequest > iterator = pendingQueue.iterator();
        while( iterator.hasNext() )
        {
            PendingRequest req = iterator.next();
            if ( req.listener != null )
            {
                req.listener.onResult( result );
            }
			// Requests with a null listener are still removed. A result that arrives after a
			// timeout goes to any requests queued since then.
			iterator.remove();
        }
    }

    public static AdvertiseIdManager getInstance()
    {
        return INSTANCE;
    }

    private AdvertiseIdManager()
    {
        handler = new Handler( Looper.getMainLooper() ) {
            @Override
            public void handleMessage( Message msg ) {
                switch( msg.what )
                {
                    case MSG_ENQUEUE:
                    {
						pendingQueue.add( ( PendingRequest ) msg.obj );
						if (!handler.hasMessages(MSG_TIMEOUT)){
                            scheduleTimeout();
                        }
						// Checks only messages still waiting in the queue. A fetch already running
						// on the pool does not count, so a request that arrives then starts
						// another fetch.
						if (!handler.hasMessages(MSG_FETCH))
						{
							postFetch();
						}
                        break;
                    }
                    case MSG_FETCH:
                    {
                        fetchAdvertiseId();
                        break;
                    }
                    case MSG_TIMEOUT:
                    case MSG_RESULT:
                    {
                        dispatchResult( (AdvertiseIdCallback.AdvertiseIdResult ) msg.obj );
                        break;
                    }
                }
            }
        };

    }

    public void requestAdvertiseId( Context context, BaseframeworkAccessType accessType, AdvertiseIdCallback listener )
    {
        // Stores the application context rather than the given one; both fields are read later by
        // the fetch and by the timeout builder.
        this.appContext = context.getApplicationContext();
        this.accessType = accessType;
        enqueue( new PendingRequest( listener, requestCounter.getAndIncrement()) );
    }

    private void enqueue( PendingRequest request )
    {
        Message message = handler.obtainMessage();
        message.what = MSG_ENQUEUE;
        message.obj = request;
        handler.sendMessage( message );
    }

    private void postResult( AdvertiseIdCallback.AdvertiseIdResult result )
    {
        Message message = handler.obtainMessage();
        message.what = MSG_RESULT;
        message.obj = result;
        handler.sendMessage( message );
    }

	private void postFetch() {
        Message message = handler.obtainMessage();
        message.what = MSG_FETCH;
        handler.sendMessage( message );
	}

    private void scheduleTimeout()
    {
        // Builds a source only to read its getSource label for the timeout result, so the factory
        // runs here on the main thread.
        AdvertiseIdSource identifier = AdvertiseIdImplFactory.create( appContext, accessType );
        AdvertiseIdCallback.AdvertiseIdResult result = new AdvertiseIdCallback.AdvertiseIdResult(identifier.getSource(), false, "", "Time out" );
        Message message = handler.obtainMessage();
        message.what = MSG_TIMEOUT;
        message.obj = result;
        handler.sendMessageDelayed( message, TIMEOUT_MS );
    }

    static class PendingRequest
    {
        protected AdvertiseIdCallback listener;
        protected int requestId;

        public PendingRequest( AdvertiseIdCallback listener, int requestId )
        {
            this.listener = listener;
            this.requestId = requestId;
        }
    }
}

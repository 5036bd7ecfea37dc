/*
 * Template for advertising-id sources: init stores the callback and context, runs the subclass's
 * fetchId, and turns any thrown exception into fail. fail and succeed clear the callback after
 * reporting, so only the first report reaches the caller.
 */
package com.wellevia.framework.base.ad;

import android.content.Context;

/**
 * Advertise id impl base
 *
 */
public abstract class BaseAdvertiseIdImpl implements AdvertiseIdSource
{
    protected AdvertiseIdCallback callback;

	protected Context context;

    @Override
    public void init( Context context, AdvertiseIdCallback callback )
    {
        this.callback = callback;
        this.context = context;

        try
        {
            fetchId();
        }
        catch( Exception e )
        {
            fail( "GetAdvertiseId Exception:" + e.getMessage() );
        }
    }

    protected abstract void fetchId() throws Exception;

    public void fail( String errorMsg )
    {
        if( callback != null )
        {
            // The error text is prefixed with the source label: fail("boom") from a source
            // labelled S reports "S:boom".
            callback.onResult( new AdvertiseIdCallback.AdvertiseIdResult( getSource(), false, "", getSource() + ":" + errorMsg));
            callback = null;
        }
    }

    public void succeed( String advertiseId )
    {
        if( callback != null )
        {
            callback.onResult( new AdvertiseIdCallback.AdvertiseIdResult( getSource(), true, advertiseId, "" ) );
            callback = null;
        }
    }
}

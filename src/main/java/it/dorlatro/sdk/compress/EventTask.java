/*
 * Wraps one analytics call in a thread: each constructor stores a kind code with its payload, and
 * run dispatches on that code to EventTracker. Kinds 1 and 4 send start_event, then call
 * EventGate.prepare and set the tracker busy. Kinds 2, 3 and 5 send only while EventGate.isOpen()
 * holds, and then clear the busy flag.
 */
package it.dorlatro.sdk.compress;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class EventTask extends Thread
{
	/**
	 * Read by run: 1 is a start, 2 a plain event, 3 an EventData, 4 a start from a link and 5 an
	 * event with parameters.
	 */
	private int kind = 0;
	private int eventId = 0;
	private String eventName = null;
	private Intent intent = null;
	private Map params = null;
	private EventData data = null;

	public EventTask( String name )
	{
		this.kind = 2;
		this.eventName = name;
	}

	public EventTask( String name, Map params )
	{
		this.kind = 5;
		this.eventName = name;
		this.params = params;
	}

	public EventTask( int id )
	{
		this.kind = 2;
		this.eventId = id;
	}

	public EventTask( int id, Map params )
	{
		this.kind = 5;
		this.eventId = id;
		this.params = params;
	}

	public EventTask( EventData data )
	{
		this.kind = 3;
		this.data = data;
	}

	public EventTask()
	{
		this.kind = 1;
	}

	public EventTask( Intent intent )
	{
		// An intent lacking a scheme or data becomes a plain start, so case 4 can rely on
		// getData() being non-null.
		if( intent == null || intent.getScheme() == null || intent.getData() == null )
		{
			this.kind = 1;
		}
		else
		{
			this.kind = 4;
			this.intent = intent;
		}
	}

	@Override
	public final void run()
	{
		switch( this.kind )
		{
		case 1:
			EventTracker.track( "start_event" );
			EventGate.prepare();
			EventTracker.setBusy( true );
			break;
		case 2:
			if( EventGate.isOpen() )
			{
				// A non-zero id takes precedence over the name; with neither set, nothing is sent
				// and the busy flag is left alone.
				if( this.eventId != 0 )
				{
					EventTracker.track( this.eventId );
					EventTracker.setBusy( false );
				}
				else if( this.eventName != null )
				{
					EventTracker.track( this.eventName );
					EventTracker.setBusy( false );
				}
			}
			break;
		case 5:
			if( EventGate.isOpen() )
			{
				if( this.params != null )
				{
					// Null or empty params send nothing, rather than falling back to a plain
					// event.
					if( ! this.params.isEmpty() )
					{
						if( this.eventId != 0 )
						{
							EventTracker.track( this.eventId, this.params );
							EventTracker.setBusy( false );
						}
						else if( this.eventName != null )
						{
							EventTracker.track( this.eventName, this.params );
							EventTracker.setBusy( false );
						}
					}
                }
			}
			break;
		case 3:
			if( EventGate.isOpen() )
			{
				if( this.data != null )
				{
					EventTracker.track( this.data );
					EventTracker.setBusy( false );
				}
			}
			break;
		case 4:
			String url = this.intent.getData().toString();
			Map params = new HashMap();
			if( url != null && url.length() > 0 )
			{
				JSONObject jsonObject = new JSONObject();

				// A JSONException is dropped and start_event still goes out, with an empty map;
				// for data app:home the map holds parameters mapped to {"url_scheme":"app:home"}.
				try
				{
					jsonObject.put( "url_scheme", url );
					params.put( "parameters", jsonObject.toString() );
				}
				catch( JSONException e ) {}
			}
			EventTracker.track( "start_event", params );
			EventGate.prepare();
			EventTracker.setBusy( true );
		}
	}
}

package app.sdk.internal.module.analytics.logging;

/**
 * What a tracking event is: its scene, its name and its type.
 */
public class Tracking {
	public interface TrackingEvent {
		String getEventName();

		String getSceneName();

		EventType getEventType();
	}

	/**
	 * EventLogger stores its name as the log's "type".
	 */
	public enum EventType {
		CLICK,
		OCCUR,
		SCENE_ENTER
	}
}

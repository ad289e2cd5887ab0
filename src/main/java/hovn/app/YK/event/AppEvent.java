/*
 * Immutable EventBus message; subscribers tell events apart only by the name string.
 */
package hovn.app.YK.event;

/**
 * EventBus中传递的应用事件，以事件名区分
 */
public class AppEvent {
	private final String eventName;

	public AppEvent(String eventName) {
		this.eventName = eventName;
	}

	public String getEventName() {
		return eventName;
	}
}

package unnamed;

/**
 * Interface for handling UI events.
 */
public interface EventHandler {

    /**
     * Called when an event occurs.
     *
     * @param handler The handler passed with the event.
     */
    void onEvent(UiHandler handler);

    /**
     * Called when an event occurs with a sub-event ID.
     *
     * @param handler The handler passed with the event.
     * @param subEvent Sub-event ID.
     */
    void onEvent(UiHandler handler, int subEvent);
}

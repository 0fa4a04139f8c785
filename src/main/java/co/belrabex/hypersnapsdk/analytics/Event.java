package co.belrabex.hypersnapsdk.analytics;

/**
 * Private constructor and no members, so nothing outside this class can create an instance.
 */
public class Event {
    private Event() {
    }
}

package talvitix.juicyscore;

/** A location provider that LocationHelper starts and stops. */
interface LocationController {
    void requestLocation();

    void stop();
}

package co.belrabex.hypersnapsdk.analytics.rudderstack;

import android.content.Context;

import co.belrabex.hypersnapsdk.analytics.mixpanel.MixPanelManager;

/**
 * The analytics backend AnalyticsTracker hands events to. Its service is outside, so it tracks the
 * events MixPanelManager names through the same gate: nothing leaves while analytics is off.
 */
public class HVRudderstackManager extends MixPanelManager {
    private static HVRudderstackManager instance;

    private HVRudderstackManager(Context context) {
        super(context);
    }

    public static HVRudderstackManager getInstance(Context context) {
        if (instance == null) instance = new HVRudderstackManager(context);
        return instance;
    }
}

package co.belrabex.hypersnapsdk.data.models;

import lombok.Data;

/**
 * The SDK's remote settings. The server that serves them is outside, so the defaults hold: the
 * analytics token is unset and every analytics event is off.
 */
@Data
public class RemoteConfig {
    private MixPanelConfig mixPanelConfig = new MixPanelConfig();

    @Data
    public static class MixPanelConfig {
        private String token;
        private Events events = new Events();
    }

    @Data
    public static class Events {
        private boolean reviewScreenEnabled;
        private boolean apiSuccessEnabled;
        private boolean apiFailureEnabled;
        private boolean captureFailureEnabled;
        private boolean captureSuccessEnabled;
        private boolean screenLaunchEnabled;
        private boolean screenClosedEnabled;
        private boolean instructionScreenEnabled;
        private boolean userSessionEnabled;
        private boolean apiCallEnabled;
    }
}

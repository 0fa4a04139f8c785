/*
 * Listener with two callbacks: one takes two string lists, the other takes one string.
 */
package talvitix.juicyscore;

import java.util.List;

public interface JuicyscoreOnSecurityErrorListener {

        void onSuspiciousApps(List<String> result, List<String> appPackages);

        void onSecurityError(String result);
    }

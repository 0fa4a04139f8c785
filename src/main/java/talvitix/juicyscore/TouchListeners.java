/*
 * Empty class that suppresses the ClickableViewAccessibility lint check.
 */
package talvitix.juicyscore;

import android.annotation.SuppressLint;

@SuppressLint("ClickableViewAccessibility")
class TouchListeners {
}

/*
 * Implements IMotionEventDetector and holds only an empty private nested class.
 */
package talvitix.juicyscore;

class TouchEventDetector implements IMotionEventDetector {
    private class PlaceholderDetector {}
}

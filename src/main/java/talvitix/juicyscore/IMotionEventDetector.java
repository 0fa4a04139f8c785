/*
 * Declares an empty public interface with no methods for implementers.
 */
package talvitix.juicyscore;

public interface IMotionEventDetector
{
}

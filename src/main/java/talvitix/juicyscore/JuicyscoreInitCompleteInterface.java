/*
 * Single-method callback interface; onInitComplete takes no arguments and returns nothing.
 */
package talvitix.juicyscore;

public interface JuicyscoreInitCompleteInterface
{
    void onInitComplete();
}

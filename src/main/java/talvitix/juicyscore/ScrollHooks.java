/*
 * Declares an empty package-private class with no members.
 */
package talvitix.juicyscore;

class ScrollHooks {
}

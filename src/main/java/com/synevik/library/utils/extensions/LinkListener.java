/*
 * Declares click and long-click callbacks for a link, each with an optional broadcast type and
 * message id. The static helpers fill in any omitted arguments.
 */
package com.synevik.library.utils.extensions;

import com.synevik.library.ui.models.messages.MessageModel;
import com.synevik.library.utils.uri.Link;

public interface LinkListener {

    void onLinkClicked(Link link, MessageModel.Broadcast.Type broadcastType, Integer messageId);

    void onLinkLongClicked(Link link, MessageModel.Broadcast.Type broadcastType, Integer messageId);

    // Default argument handling: masked arguments fall back to null
    final class DefaultImpls {
        public static void onLinkClicked$default(LinkListener listener, Link link, MessageModel.Broadcast.Type broadcastType,
                Integer messageId, int mask, Object handler) {
            // A non-null handler means a super call with default arguments, which these helpers
            // refuse by throwing UnsupportedOperationException.
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: onLinkClicked");
            }
            // Bit 2 nulls broadcastType and bit 4 nulls messageId, while link has no default.
            // Example: mask 6 passes null for both, and mask 2 keeps messageId.
            listener.onLinkClicked(link, (mask & 2) != 0 ? null : broadcastType, (mask & 4) != 0 ? null : messageId);
        }

        public static void onLinkLongClicked$default(LinkListener listener, Link link, MessageModel.Broadcast.Type broadcastType,
                Integer messageId, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: onLinkLongClicked");
            }
            listener.onLinkLongClicked(link, (mask & 2) != 0 ? null : broadcastType, (mask & 4) != 0 ? null : messageId);
        }
    }
}

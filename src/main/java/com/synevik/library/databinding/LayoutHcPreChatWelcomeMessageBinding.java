// Generated the way Android's view binding generates it, for layout/layout_hc_pre_chat_welcome_message.xml.
package com.synevik.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import com.synevik.library.R;

/**
 * Binding for the pre-chat welcome message layout, holding messageCard and messageText, the only
 * views it looks up by id.
 */
public final class LayoutHcPreChatWelcomeMessageBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CardView messageCard;

  @NonNull
  public final TextView messageText;

  /**
   * The constructor is private, so bind is the only way to get an instance, and bind checks each
   * view before calling it.
   */
  private LayoutHcPreChatWelcomeMessageBinding(@NonNull FrameLayout rootView, @NonNull CardView messageCard, @NonNull TextView messageText) {
    this.rootView = rootView;
    this.messageCard = messageCard;
    this.messageText = messageText;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutHcPreChatWelcomeMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutHcPreChatWelcomeMessageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // When attachToParent is true and parent is null, parent.addView fails; when it is false,
    // parent may be null and only affects layout params.
    View root = inflater.inflate(R.layout.layout_hc_pre_chat_welcome_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutHcPreChatWelcomeMessageBinding bind(@NonNull View rootView) {
    int id;
    // findViewById searches rootView itself and all of its descendants, not only its direct
    // children.
    missingId: {
      id = R.id.messageCard;
      CardView messageCard = rootView.findViewById(id);
      if (messageCard == null) {
        break missingId;
      }

      id = R.id.messageText;
      TextView messageText = rootView.findViewById(id);
      if (messageText == null) {
        break missingId;
      }

      // The FrameLayout cast assumes rootView came from this layout, or from one with the same
      // root class.
      return new LayoutHcPreChatWelcomeMessageBinding((FrameLayout) rootView, messageCard, messageText);
    }
    // The message carries the resource name of the first missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

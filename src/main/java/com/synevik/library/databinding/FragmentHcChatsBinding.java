// Generated the way Android's view binding generates it, for layout/fragment_hc_chats.xml.
package com.synevik.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import com.synevik.library.R;
import com.synevik.library.utils.views.kb_toolbar.HcToolbarSimple;
import com.synevik.library.utils.views.placeholder.HcPlaceholderView;

/**
 * Binds fragment_hc_chats: a LinearLayout root holding a simple toolbar, a container, the chats
 * list, a placeholder, two status text views and a create-chat button made of a card, an icon and
 * a label. All nine are required.
 */
public final class FragmentHcChatsBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final HcToolbarSimple toolbar;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final RecyclerView chatsList;

  @NonNull
  public final HcPlaceholderView placeholder;

  @NonNull
  public final TextView newChatsIndicator;

  @NonNull
  public final TextView conversationLimitView;

  @NonNull
  public final CardView createChatButtonContainer;

  @NonNull
  public final ImageView createChatIcon;

  @NonNull
  public final TextView createChatButtonText;

  /**
   * Only bind calls this, after each argument has passed its null check.
   */
  private FragmentHcChatsBinding(@NonNull LinearLayout rootView, @NonNull HcToolbarSimple toolbar, @NonNull FrameLayout container, @NonNull RecyclerView chatsList, @NonNull HcPlaceholderView placeholder, @NonNull TextView newChatsIndicator, @NonNull TextView conversationLimitView, @NonNull CardView createChatButtonContainer, @NonNull ImageView createChatIcon, @NonNull TextView createChatButtonText) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.container = container;
    this.chatsList = chatsList;
    this.placeholder = placeholder;
    this.newChatsIndicator = newChatsIndicator;
    this.conversationLimitView = conversationLimitView;
    this.createChatButtonContainer = createChatButtonContainer;
    this.createChatIcon = createChatIcon;
    this.createChatButtonText = createChatButtonText;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHcChatsBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach, so the result is detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHcChatsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The inflater never attaches here, so the returned view is the layout root. Attachment, when
    // requested, is a separate addView call that needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_hc_chats, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHcChatsBinding bind(@NonNull View rootView) {
    int id;
    // Nine lookups in the same order as the fields; id holds the one being checked so the error
    // path can name the first view that is missing.
    missingId: {
      id = R.id.toolbar;
      HcToolbarSimple toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.container;
      FrameLayout container = rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      id = R.id.chatsList;
      RecyclerView chatsList = rootView.findViewById(id);
      if (chatsList == null) {
        break missingId;
      }

      id = R.id.placeholder;
      HcPlaceholderView placeholder = rootView.findViewById(id);
      if (placeholder == null) {
        break missingId;
      }

      id = R.id.newChatsIndicator;
      TextView newChatsIndicator = rootView.findViewById(id);
      if (newChatsIndicator == null) {
        break missingId;
      }

      id = R.id.conversationLimitView;
      TextView conversationLimitView = rootView.findViewById(id);
      if (conversationLimitView == null) {
        break missingId;
      }

      id = R.id.createChatButtonContainer;
      // Assignment casts the result, so a view with this id that is not a CardView throws
      // ClassCastException instead of breaking out.
      CardView createChatButtonContainer = rootView.findViewById(id);
      if (createChatButtonContainer == null) {
        break missingId;
      }

      id = R.id.createChatIcon;
      ImageView createChatIcon = rootView.findViewById(id);
      if (createChatIcon == null) {
        break missingId;
      }

      id = R.id.createChatButtonText;
      TextView createChatButtonText = rootView.findViewById(id);
      if (createChatButtonText == null) {
        break missingId;
      }

      // All nine children are non-null here; the root must be a LinearLayout or this cast throws
      // ClassCastException.
      return new FragmentHcChatsBinding((LinearLayout) rootView, toolbar, container, chatsList, placeholder, newChatsIndicator, conversationLimitView, createChatButtonContainer, createChatIcon, createChatButtonText);
    }
    // Example: if newChatsIndicator is missing, the four lookups before it succeed, id is
    // R.id.newChatsIndicator, and the exception message carries that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

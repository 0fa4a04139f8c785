// Generated the way Android's view binding generates it, for layout/fragment_hc_chat.xml.
package com.synevik.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import com.synevik.library.R;
import com.synevik.library.utils.views.additional_chat_container.AdditionalChatContainer;
import com.synevik.library.utils.views.additional_chat_container.UnderKeyboardAdditionalChatContainer;
import com.synevik.library.utils.views.input.HcInputView;
import com.synevik.library.utils.views.toolbar.HCToolbarView;

/**
 * Binds fragment_hc_chat: a LinearLayout root with seven required children, looked up by
 * snake_case ids such as chat_toolbar and stored in camelCase fields such as chatToolbar.
 */
public final class FragmentHcChatBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final HCToolbarView chatToolbar;

  @NonNull
  public final RecyclerView chatMessages;

  @NonNull
  public final ProgressBar chatProgress;

  @NonNull
  public final FrameLayout chatPreChat;

  @NonNull
  public final AdditionalChatContainer chatAdditional;

  @NonNull
  public final HcInputView chatInput;

  @NonNull
  public final UnderKeyboardAdditionalChatContainer chatUnderKeyboard;

  /**
   * Private; bind is the only caller, and it passes views it has already checked for null.
   */
  private FragmentHcChatBinding(@NonNull LinearLayout rootView, @NonNull HCToolbarView chatToolbar,
      @NonNull RecyclerView chatMessages, @NonNull ProgressBar chatProgress,
      @NonNull FrameLayout chatPreChat, @NonNull AdditionalChatContainer chatAdditional,
      @NonNull HcInputView chatInput, @NonNull UnderKeyboardAdditionalChatContainer chatUnderKeyboard) {
    this.rootView = rootView;
    this.chatToolbar = chatToolbar;
    this.chatMessages = chatMessages;
    this.chatProgress = chatProgress;
    this.chatPreChat = chatPreChat;
    this.chatAdditional = chatAdditional;
    this.chatInput = chatInput;
    this.chatUnderKeyboard = chatUnderKeyboard;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHcChatBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a detached binding: null parent, no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHcChatBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Attach is kept false so inflate returns the layout root itself for bind. When attachToParent
    // is true the root is added explicitly, which needs parent non-null.
    View root = inflater.inflate(R.layout.fragment_hc_chat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHcChatBinding bind(@NonNull View rootView) {
    int id;
    // Lookups follow the order toolbar, messages, progress, pre-chat, additional, input,
    // under-keyboard; the first null breaks out, leaving id at that view's id.
    missingId: {
      id = R.id.chat_toolbar;
      HCToolbarView chatToolbar = rootView.findViewById(id);
      if (chatToolbar == null) {
        break missingId;
      }

      id = R.id.chat_messages;
      RecyclerView chatMessages = rootView.findViewById(id);
      if (chatMessages == null) {
        break missingId;
      }

      id = R.id.chat_progress;
      ProgressBar chatProgress = rootView.findViewById(id);
      if (chatProgress == null) {
        break missingId;
      }

      id = R.id.chat_pre_chat;
      FrameLayout chatPreChat = rootView.findViewById(id);
      if (chatPreChat == null) {
        break missingId;
      }

      id = R.id.chat_additional;
      // A view under chat_additional of a type other than AdditionalChatContainer throws
      // ClassCastException on this assignment, not the missing-id exception.
      AdditionalChatContainer chatAdditional = rootView.findViewById(id);
      if (chatAdditional == null) {
        break missingId;
      }

      id = R.id.chat_input;
      HcInputView chatInput = rootView.findViewById(id);
      if (chatInput == null) {
        break missingId;
      }

      id = R.id.chat_under_keyboard;
      UnderKeyboardAdditionalChatContainer chatUnderKeyboard = rootView.findViewById(id);
      if (chatUnderKeyboard == null) {
        break missingId;
      }

      // Reached only after all seven lookups; the root cast throws ClassCastException for a root
      // that is not a LinearLayout.
      return new FragmentHcChatBinding((LinearLayout) rootView, chatToolbar, chatMessages,
          chatProgress, chatPreChat, chatAdditional, chatInput, chatUnderKeyboard);
    }
    // Example: if chat_input is absent, the five earlier lookups succeed, id equals
    // R.id.chat_input, and the message ends with its full resource name; chat_under_keyboard is
    // never checked in that case.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

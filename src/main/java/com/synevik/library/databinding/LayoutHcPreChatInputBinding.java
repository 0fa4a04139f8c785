// Generated the way Android's view binding generates it, for layout/layout_hc_pre_chat_input.xml.
package com.synevik.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import com.synevik.library.R;

/**
 * Binding for the pre-chat input layout: an editable field, input, plus a requiredIndicator view,
 * both found once in bind.
 */
public final class LayoutHcPreChatInputBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatEditText input;

  /**
   * Typed as plain View, so bind accepts any view class under this id.
   */
  @NonNull
  public final View requiredIndicator;

  private LayoutHcPreChatInputBinding(@NonNull FrameLayout rootView, @NonNull AppCompatEditText input, @NonNull View requiredIndicator) {
    this.rootView = rootView;
    this.input = input;
    this.requiredIndicator = requiredIndicator;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutHcPreChatInputBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutHcPreChatInputBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating against parent without attaching lets parent supply layout params, while root
    // remains the value that bind receives.
    View root = inflater.inflate(R.layout.layout_hc_pre_chat_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutHcPreChatInputBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // input is declared AppCompatEditText, so the view under this id must be that class or a
      // subclass, or the assignment throws.
      id = R.id.input;
      AppCompatEditText input = rootView.findViewById(id);
      if (input == null) {
        break missingId;
      }

      id = R.id.requiredIndicator;
      View requiredIndicator = rootView.findViewById(id);
      if (requiredIndicator == null) {
        break missingId;
      }

      // Both views were found; the root is cast to FrameLayout and stored with them.
      return new LayoutHcPreChatInputBinding((FrameLayout) rootView, input, requiredIndicator);
    }
    // id names the failed lookup, either input or requiredIndicator.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

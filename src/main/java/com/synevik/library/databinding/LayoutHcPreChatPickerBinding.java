// Generated the way Android's view binding generates it, for layout/layout_hc_pre_chat_picker.xml.
package com.synevik.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.synevik.library.R;

/**
 * Binding for the pre-chat picker layout with pickerText, pickerIndicator and progressIndicator;
 * bind rejects the layout unless all three exist.
 */
public final class LayoutHcPreChatPickerBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView pickerText;

  @NonNull
  public final ImageView pickerIndicator;

  /**
   * A Material CircularProgressIndicator, so the layout must use that class or a subclass for this
   * id.
   */
  @NonNull
  public final CircularProgressIndicator progressIndicator;

  private LayoutHcPreChatPickerBinding(@NonNull FrameLayout rootView, @NonNull TextView pickerText, @NonNull ImageView pickerIndicator, @NonNull CircularProgressIndicator progressIndicator) {
    this.rootView = rootView;
    this.pickerText = pickerText;
    this.pickerIndicator = pickerIndicator;
    this.progressIndicator = progressIndicator;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut for a detached root that has no parent layout params.
   */
  @NonNull
  public static LayoutHcPreChatPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutHcPreChatPickerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The layout root, not parent, is returned even when parent is given, because attachToRoot is
    // false; the addView below does the attaching.
    View root = inflater.inflate(R.layout.layout_hc_pre_chat_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutHcPreChatPickerBinding bind(@NonNull View rootView) {
    int id;
    // Lookup order is pickerText, pickerIndicator, progressIndicator; the first null exits the
    // block with id set to that view's id.
    missingId: {
      id = R.id.pickerText;
      TextView pickerText = rootView.findViewById(id);
      if (pickerText == null) {
        break missingId;
      }

      id = R.id.pickerIndicator;
      ImageView pickerIndicator = rootView.findViewById(id);
      if (pickerIndicator == null) {
        break missingId;
      }

      id = R.id.progressIndicator;
      CircularProgressIndicator progressIndicator = rootView.findViewById(id);
      if (progressIndicator == null) {
        break missingId;
      }

      // All three views were found; the root must be a FrameLayout for this cast to succeed.
      return new LayoutHcPreChatPickerBinding((FrameLayout) rootView, pickerText, pickerIndicator, progressIndicator);
    }
    // getResourceName turns the failing integer id into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

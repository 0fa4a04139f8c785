// Generated the way Android's view binding generates it, for layout/layout_hc_pre_chat_checkbox.xml.
package com.synevik.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.synevik.library.R;

/**
 * Binding for the pre-chat checkbox layout, holding checkboxIcon and checkboxText; unlike most
 * bindings here, its root is a LinearLayout.
 */
public final class LayoutHcPreChatCheckboxBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView checkboxIcon;

  @NonNull
  public final TextView checkboxText;

  private LayoutHcPreChatCheckboxBinding(@NonNull LinearLayout rootView, @NonNull ImageView checkboxIcon, @NonNull TextView checkboxText) {
    this.rootView = rootView;
    this.checkboxIcon = checkboxIcon;
    this.checkboxText = checkboxText;
  }

  /**
   * Returns the LinearLayout root, which callers add to a container themselves when it was
   * inflated without attaching.
   */
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutHcPreChatCheckboxBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutHcPreChatCheckboxBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // parent supplies layout params only; attachToParent separately decides whether the root is
    // added, and true requires a non-null parent.
    View root = inflater.inflate(R.layout.layout_hc_pre_chat_checkbox, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutHcPreChatCheckboxBinding bind(@NonNull View rootView) {
    int id;
    // checkboxIcon is looked up before checkboxText, which fixes which id is named when both are
    // missing.
    missingId: {
      id = R.id.checkboxIcon;
      ImageView checkboxIcon = rootView.findViewById(id);
      if (checkboxIcon == null) {
        break missingId;
      }

      id = R.id.checkboxText;
      TextView checkboxText = rootView.findViewById(id);
      if (checkboxText == null) {
        break missingId;
      }

      // The cast here is to LinearLayout, so binding a view from a FrameLayout-rooted layout
      // throws ClassCastException.
      return new LayoutHcPreChatCheckboxBinding((LinearLayout) rootView, checkboxIcon, checkboxText);
    }
    // Only a break from the block above reaches this line.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

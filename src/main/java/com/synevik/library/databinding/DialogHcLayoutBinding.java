// Generated the way Android's view binding generates it, for layout/dialog_hc_layout.xml.
package com.synevik.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import com.synevik.library.R;

/**
 * Binds dialog_hc_layout: a LinearLayout root holding a title, a message and negative and positive
 * buttons, all required.
 */
public final class DialogHcLayoutBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final TextView messageView;

  @NonNull
  public final AppCompatButton negativeButton;

  @NonNull
  public final AppCompatButton positiveButton;

  /**
   * Private so that every instance goes through bind, which has already checked each argument for
   * null.
   */
  private DialogHcLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView titleView, @NonNull TextView messageView, @NonNull AppCompatButton negativeButton, @NonNull AppCompatButton positiveButton) {
    this.rootView = rootView;
    this.titleView = titleView;
    this.messageView = messageView;
    this.negativeButton = negativeButton;
    this.positiveButton = positiveButton;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogHcLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false); the view comes back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogHcLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Attach stays false in the inflater call so the layout's root, not the parent, is returned
    // and bound. addView runs only for attachToParent true and needs a non-null parent then.
    View root = inflater.inflate(R.layout.dialog_hc_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogHcLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Order of checks is title, message, negative, positive. id always holds the one most recently
    // searched, which is the missing one when the block is left by break.
    missingId: {
      id = R.id.titleView;
      TextView titleView = rootView.findViewById(id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.messageView;
      TextView messageView = rootView.findViewById(id);
      if (messageView == null) {
        break missingId;
      }

      id = R.id.negativeButton;
      AppCompatButton negativeButton = rootView.findViewById(id);
      if (negativeButton == null) {
        break missingId;
      }

      id = R.id.positiveButton;
      AppCompatButton positiveButton = rootView.findViewById(id);
      if (positiveButton == null) {
        break missingId;
      }

      // Reached only when all four lookups succeeded; the root cast throws ClassCastException if
      // the root is not a LinearLayout.
      return new DialogHcLayoutBinding((LinearLayout) rootView, titleView, messageView, negativeButton, positiveButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

// Generated the way Android's view binding generates it, for layout/layout_hc_toast.xml.
package com.synevik.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.synevik.library.R;

/**
 * Holds references to the toast layout's root FrameLayout and its two child views, each looked up
 * once in bind.
 */
public final class LayoutHcToastBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout toastContainer;

  @NonNull
  public final TextView toastText;

  private LayoutHcToastBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout toastContainer, @NonNull TextView toastText) {
    this.rootView = rootView;
    this.toastContainer = toastContainer;
    this.toastText = toastText;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutHcToastBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is left unattached and takes no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutHcToastBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing parent while not attaching lets the inflater build layout params that fit that
    // parent, and the view is then attached by hand; when attachToParent is true, parent must be
    // non-null or addView fails.
    View root = inflater.inflate(R.layout.layout_hc_toast, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutHcToastBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the last id looked up, so a break makes the exception name the first
    // required view that is missing; if every view is found but the root is not a FrameLayout, the
    // cast below throws instead.
    missingId: {
      id = R.id.toastContainer;
      LinearLayout toastContainer = rootView.findViewById(id);
      if (toastContainer == null) {
        break missingId;
      }

      id = R.id.toastText;
      TextView toastText = rootView.findViewById(id);
      if (toastText == null) {
        break missingId;
      }

      return new LayoutHcToastBinding((FrameLayout) rootView, toastContainer, toastText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

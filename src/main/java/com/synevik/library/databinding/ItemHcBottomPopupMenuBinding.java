// Generated the way Android's view binding generates it, for layout/item_hc_bottom_popup_menu.xml.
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
 * Binding for one bottom popup menu item: a LinearLayout root with an icon ImageView and a label
 * TextView.
 */
public final class ItemHcBottomPopupMenuBinding {
  /**
   * The root is a LinearLayout here, so getRoot returns that type rather than a FrameLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView label;

  private ItemHcBottomPopupMenuBinding(@NonNull LinearLayout rootView, @NonNull ImageView icon, @NonNull TextView label) {
    this.rootView = rootView;
    this.icon = icon;
    this.label = label;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHcBottomPopupMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns the item detached; attaching is left to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHcBottomPopupMenuBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot stays false so bind always receives the item's own root; addView below attaches
    // it when requested and fails with NullPointerException on a null parent.
    View root = inflater.inflate(R.layout.item_hc_bottom_popup_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHcBottomPopupMenuBinding bind(@NonNull View rootView) {
    int id;
    // If both icon and label are missing, icon is reported because it is checked first.
    missingId: {
      id = R.id.icon;
      ImageView icon = rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.label;
      TextView label = rootView.findViewById(id);
      if (label == null) {
        break missingId;
      }

      // rootView must be a LinearLayout, otherwise the cast throws ClassCastException.
      return new ItemHcBottomPopupMenuBinding((LinearLayout) rootView, icon, label);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

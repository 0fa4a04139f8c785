// Generated the way Android's view binding generates it, for layout/layout_hc_search_field.xml.
package com.synevik.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.cardview.widget.CardView;
import com.synevik.library.R;

/**
 * Binding for the search field layout; it exposes hcsfvInputLayout, iconLeft, text, iconClear and
 * iconRight as non-null fields, each set once in bind.
 */
public final class LayoutHcSearchFieldBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CardView hcsfvInputLayout;

  @NonNull
  public final ImageView iconLeft;

  /**
   * The editable view is an AppCompatEditText; bind fails with ClassCastException if the id points
   * to a view of a different class.
   */
  @NonNull
  public final AppCompatEditText text;

  @NonNull
  public final ImageView iconClear;

  @NonNull
  public final ImageView iconRight;

  private LayoutHcSearchFieldBinding(@NonNull FrameLayout rootView, @NonNull CardView hcsfvInputLayout, @NonNull ImageView iconLeft, @NonNull AppCompatEditText text, @NonNull ImageView iconClear, @NonNull ImageView iconRight) {
    this.rootView = rootView;
    this.hcsfvInputLayout = hcsfvInputLayout;
    this.iconLeft = iconLeft;
    this.text = text;
    this.iconClear = iconClear;
    this.iconRight = iconRight;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Uses no parent, so the root gets no parent layout params and stays detached.
   */
  @NonNull
  public static LayoutHcSearchFieldBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutHcSearchFieldBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflation never attaches here; addView does that afterwards, so root stays the layout root
    // for bind, and parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_hc_search_field, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutHcSearchFieldBinding bind(@NonNull View rootView) {
    int id;
    // Five lookups run in order; whichever returns null first ends the block and leaves id set for
    // the exception below.
    missingId: {
      id = R.id.hcsfvInputLayout;
      CardView hcsfvInputLayout = rootView.findViewById(id);
      if (hcsfvInputLayout == null) {
        break missingId;
      }

      id = R.id.iconLeft;
      ImageView iconLeft = rootView.findViewById(id);
      if (iconLeft == null) {
        break missingId;
      }

      id = R.id.text;
      AppCompatEditText text = rootView.findViewById(id);
      if (text == null) {
        break missingId;
      }

      // iconClear and iconRight are both ImageView, so swapping their ids in the layout would
      // still bind without error but reverse the two fields.
      id = R.id.iconClear;
      ImageView iconClear = rootView.findViewById(id);
      if (iconClear == null) {
        break missingId;
      }

      id = R.id.iconRight;
      ImageView iconRight = rootView.findViewById(id);
      if (iconRight == null) {
        break missingId;
      }

      // Reached only after all five views are found; the cast requires a FrameLayout root.
      return new LayoutHcSearchFieldBinding((FrameLayout) rootView, hcsfvInputLayout, iconLeft, text, iconClear, iconRight);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

// Generated the way Android's view binding generates it, for layout/item_hckb_category_header.xml.
package com.synevik.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.synevik.library.R;

/**
 * Binding for the category header row: a LinearLayout root with a textTitle TextView and a
 * textDescription TextView.
 */
public final class ItemHckbCategoryHeaderBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textTitle;

  @NonNull
  public final TextView textDescription;

  /**
   * Private; only bind constructs it, with both TextViews already verified non-null.
   */
  private ItemHckbCategoryHeaderBinding(@NonNull LinearLayout rootView, @NonNull TextView textTitle, @NonNull TextView textDescription) {
    this.rootView = rootView;
    this.textTitle = textTitle;
    this.textDescription = textDescription;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHckbCategoryHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, returning an unattached header.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHckbCategoryHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Parent is passed only for layout params, with attachToRoot false; attaching happens in the
    // addView below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_hckb_category_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHckbCategoryHeaderBinding bind(@NonNull View rootView) {
    int id;
    // textTitle is checked first, so it is reported when both TextViews are absent.
    missingId: {
      id = R.id.textTitle;
      TextView textTitle = rootView.findViewById(id);
      if (textTitle == null) {
        break missingId;
      }

      id = R.id.textDescription;
      TextView textDescription = rootView.findViewById(id);
      if (textDescription == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here.
      return new ItemHckbCategoryHeaderBinding((LinearLayout) rootView, textTitle, textDescription);
    }
    // Reached only by breaking out of the block; id still holds the id of the view that was not
    // found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

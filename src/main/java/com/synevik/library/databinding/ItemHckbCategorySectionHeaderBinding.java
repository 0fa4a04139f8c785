// Generated the way Android's view binding generates it, for layout/item_hckb_category_section_header.xml.
package com.synevik.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.synevik.library.R;
import com.synevik.library.utils.views.optroundcardview.HcOptRoundCardView;

/**
 * Holds the views of one inflated section header, so callers reach card, indicator and textTitle
 * without further lookups; instances come only from bind, either directly or through inflate.
 */
public final class ItemHckbCategorySectionHeaderBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final HcOptRoundCardView card;

  @NonNull
  public final View indicator;

  @NonNull
  public final TextView textTitle;

  private ItemHckbCategorySectionHeaderBinding(@NonNull FrameLayout rootView, @NonNull HcOptRoundCardView card, @NonNull View indicator, @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.card = card;
    this.indicator = indicator;
    this.textTitle = textTitle;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHckbCategorySectionHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHckbCategorySectionHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing parent with attachToRoot false lets parent supply the root's layout params, while
    // the returned view stays the layout root rather than parent; any attaching is done by hand
    // below.
    View root = inflater.inflate(R.layout.item_hckb_category_section_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHckbCategorySectionHeaderBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before the lookup, so a break leaves id holding the first missing
    // view's id in lookup order, and the message below names that view.
    missingId: {
      id = R.id.card;
      HcOptRoundCardView card = rootView.findViewById(id);
      if (card == null) {
        break missingId;
      }

      id = R.id.indicator;
      View indicator = rootView.findViewById(id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.textTitle;
      TextView textTitle = rootView.findViewById(id);
      if (textTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a FrameLayout, so bind expects the
      // root of this layout.
      return new ItemHckbCategorySectionHeaderBinding((FrameLayout) rootView, card, indicator, textTitle);
    }
    // Reached only through a break; getResourceName turns the numeric id into its resource name
    // for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

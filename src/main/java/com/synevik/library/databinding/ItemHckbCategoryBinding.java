// Generated the way Android's view binding generates it, for layout/item_hckb_category.xml.
package com.synevik.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.synevik.library.utils.views.optroundcardview.HcOptRoundCardView;
import com.synevik.library.R;

/**
 * Binding for a category list item: a FrameLayout root with an HcOptRoundCardView card, a plain
 * View named iconBackground, and tvTitle and tvDescription TextViews.
 */
public final class ItemHckbCategoryBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final HcOptRoundCardView card;

  /**
   * Typed as plain View, so only View methods are available without a cast.
   */
  @NonNull
  public final View iconBackground;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvDescription;

  /**
   * Private; instances come only from bind, after all four children are found.
   */
  private ItemHckbCategoryBinding(@NonNull FrameLayout rootView, @NonNull HcOptRoundCardView card, @NonNull View iconBackground, @NonNull TextView tvTitle, @NonNull TextView tvDescription) {
    this.rootView = rootView;
    this.card = card;
    this.iconBackground = iconBackground;
    this.tvTitle = tvTitle;
    this.tvDescription = tvDescription;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHckbCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHckbCategoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is always false, so bind receives the inflated root itself; attaching is a
    // separate addView that requires a non-null parent.
    View root = inflater.inflate(R.layout.item_hckb_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHckbCategoryBinding bind(@NonNull View rootView) {
    int id;
    // Lookups go card, iconBackground, tvTitle, tvDescription; each sets id first, so an early
    // break reports the first view not found.
    missingId: {
      id = R.id.card;
      HcOptRoundCardView card = rootView.findViewById(id);
      if (card == null) {
        break missingId;
      }

      id = R.id.iconBackground;
      View iconBackground = rootView.findViewById(id);
      if (iconBackground == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvDescription;
      TextView tvDescription = rootView.findViewById(id);
      if (tvDescription == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a FrameLayout.
      return new ItemHckbCategoryBinding((FrameLayout) rootView, card, iconBackground, tvTitle, tvDescription);
    }
    // getResourceName gives the readable id name used in the NullPointerException text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

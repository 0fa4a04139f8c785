// Generated the way Android's view binding generates it, for layout/item_hckb_category_section_footer.xml.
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
 * Binding for a category section footer: a FrameLayout root wrapping an HcOptRoundCardView card
 * and a label TextView.
 */
public final class ItemHckbCategorySectionFooterBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final HcOptRoundCardView card;

  @NonNull
  public final TextView label;

  /**
   * Private; bind calls it only once both card and label have been found.
   */
  private ItemHckbCategorySectionFooterBinding(@NonNull FrameLayout rootView, @NonNull HcOptRoundCardView card, @NonNull TextView label) {
    this.rootView = rootView;
    this.card = card;
    this.label = label;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHckbCategorySectionFooterBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached; the caller attaches getRoot() where needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHckbCategorySectionFooterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The inflater does not attach; the returned root goes to bind, and addView attaches it only
    // on request, throwing NullPointerException for a null parent.
    View root = inflater.inflate(R.layout.item_hckb_category_section_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHckbCategorySectionFooterBinding bind(@NonNull View rootView) {
    int id;
    // card is looked up before label, and the first one missing ends the block with id set to its
    // id.
    missingId: {
      id = R.id.card;
      HcOptRoundCardView card = rootView.findViewById(id);
      if (card == null) {
        break missingId;
      }

      id = R.id.label;
      TextView label = rootView.findViewById(id);
      if (label == null) {
        break missingId;
      }

      // Requires rootView to be a FrameLayout, or the cast throws ClassCastException.
      return new ItemHckbCategorySectionFooterBinding((FrameLayout) rootView, card, label);
    }
    // Builds the error message from the id's resource name rather than its number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

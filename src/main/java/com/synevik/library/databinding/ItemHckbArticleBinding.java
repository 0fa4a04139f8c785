// Generated the way Android's view binding generates it, for layout/item_hckb_article.xml.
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
 * Binding for an article list item: a FrameLayout root wrapping an HcOptRoundCardView card, plus
 * title and description TextViews.
 */
public final class ItemHckbArticleBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final HcOptRoundCardView card;

  @NonNull
  public final TextView textTitle;

  @NonNull
  public final TextView textDescription;

  /**
   * Private; bind is the only caller, and passes only non-null views.
   */
  private ItemHckbArticleBinding(@NonNull FrameLayout rootView, @NonNull HcOptRoundCardView card, @NonNull TextView textTitle, @NonNull TextView textDescription) {
    this.rootView = rootView;
    this.card = card;
    this.textTitle = textTitle;
    this.textDescription = textDescription;
  }

  /**
   * getRoot returns the FrameLayout, not the card, so the card is reached through the public
   * field.
   */
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHckbArticleBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, leaving attachment to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHckbArticleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // With attachToRoot false the inflater returns the layout root; parent only contributes layout
    // params, and addView below throws NullPointerException on a null parent when attaching is
    // requested.
    View root = inflater.inflate(R.layout.item_hckb_article, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHckbArticleBinding bind(@NonNull View rootView) {
    int id;
    // Checks run card, textTitle, textDescription; the first missing one breaks out with its id
    // kept for the message.
    missingId: {
      id = R.id.card;
      HcOptRoundCardView card = rootView.findViewById(id);
      if (card == null) {
        break missingId;
      }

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

      // Requires a FrameLayout root; any other type fails the cast with ClassCastException.
      return new ItemHckbArticleBinding((FrameLayout) rootView, card, textTitle, textDescription);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

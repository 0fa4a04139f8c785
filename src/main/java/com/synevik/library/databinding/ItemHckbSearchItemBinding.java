// Generated the way Android's view binding generates it, for layout/item_hckb_search_item.xml.
package com.synevik.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import com.synevik.library.R;

/**
 * Binding for one search result row: bind resolves card, ivIcon, tvTitle and tvDescription once,
 * and the public final fields then hand out those same views for the binding's lifetime.
 */
public final class ItemHckbSearchItemBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CardView card;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final AppCompatTextView tvDescription;

  private ItemHckbSearchItemBinding(@NonNull FrameLayout rootView, @NonNull CardView card, @NonNull ImageView ivIcon, @NonNull TextView tvTitle, @NonNull AppCompatTextView tvDescription) {
    this.rootView = rootView;
    this.card = card;
    this.ivIcon = ivIcon;
    this.tvTitle = tvTitle;
    this.tvDescription = tvDescription;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflating without a parent leaves the row detached and without parent-derived layout params;
   * callers that need those params should pass the parent to the three-argument form.
   */
  @NonNull
  public static ItemHckbSearchItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHckbSearchItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_hckb_search_item, parent, false);
    // With attachToParent true, parent must be non-null because addView is called on it; either
    // way the return value is a binding over the row root.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHckbSearchItemBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order: card, ivIcon, tvTitle, tvDescription; the first null breaks out
    // with id still set to that view's id.
    missingId: {
      id = R.id.card;
      CardView card = rootView.findViewById(id);
      if (card == null) {
        break missingId;
      }

      id = R.id.ivIcon;
      ImageView ivIcon = rootView.findViewById(id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvDescription;
      // The generic findViewById result is cast to AppCompatTextView on assignment, so a plain
      // TextView under this id throws ClassCastException.
      AppCompatTextView tvDescription = rootView.findViewById(id);
      if (tvDescription == null) {
        break missingId;
      }

      return new ItemHckbSearchItemBinding((FrameLayout) rootView, card, ivIcon, tvTitle, tvDescription);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

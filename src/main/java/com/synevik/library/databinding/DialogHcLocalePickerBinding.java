// Generated the way Android's view binding generates it, for layout/dialog_hc_locale_picker.xml.
package com.synevik.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import com.synevik.library.R;

/**
 * Binds dialog_hc_locale_picker: a FrameLayout root with a card, a title, a RecyclerView list and
 * a cancel text view.
 */
public final class DialogHcLocalePickerBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CardView card;

  @NonNull
  public final TextView title;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final TextView cancel;

  private DialogHcLocalePickerBinding(@NonNull FrameLayout rootView, @NonNull CardView card, @NonNull TextView title, @NonNull RecyclerView list, @NonNull TextView cancel) {
    this.rootView = rootView;
    this.card = card;
    this.title = title;
    this.list = list;
    this.cancel = cancel;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogHcLocalePickerBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation with no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogHcLocalePickerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflates without attaching so that bind gets the layout root; the optional addView
    // afterwards requires parent to be non-null.
    View root = inflater.inflate(R.layout.dialog_hc_locale_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogHcLocalePickerBinding bind(@NonNull View rootView) {
    int id;
    // card is checked first and cancel last; the first null result jumps past the return with id
    // set to that view's id.
    missingId: {
      id = R.id.card;
      // Assignment casts the found view, so a view under this id that is not a CardView throws
      // ClassCastException instead of reporting a missing id.
      CardView card = rootView.findViewById(id);
      if (card == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = rootView.findViewById(id);
      if (list == null) {
        break missingId;
      }

      id = R.id.cancel;
      TextView cancel = rootView.findViewById(id);
      if (cancel == null) {
        break missingId;
      }

      // Root cast to FrameLayout; every child reference passed here is non-null.
      return new DialogHcLocalePickerBinding((FrameLayout) rootView, card, title, list, cancel);
    }
    // Example: with list missing, card and title are found, id is R.id.list, and the exception
    // names list's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

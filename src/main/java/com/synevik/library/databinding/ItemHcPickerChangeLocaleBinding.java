// Generated the way Android's view binding generates it, for layout/item_hc_picker_change_locale.xml.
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
 * Binding for one row of the locale picker layout: a LinearLayout root, a radioIcon ImageView and
 * a languageName TextView.
 */
public final class ItemHcPickerChangeLocaleBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView radioIcon;

  @NonNull
  public final TextView languageName;

  /**
   * Private, so a binding is only created by bind after both lookups succeed.
   */
  private ItemHcPickerChangeLocaleBinding(@NonNull LinearLayout rootView, @NonNull ImageView radioIcon, @NonNull TextView languageName) {
    this.rootView = rootView;
    this.radioIcon = radioIcon;
    this.languageName = languageName;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHcPickerChangeLocaleBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHcPickerChangeLocaleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The inflater never attaches the layout itself; bind gets the inflated root, and addView
    // attaches it only when attachToParent is true, throwing NullPointerException if parent is
    // null then.
    View root = inflater.inflate(R.layout.item_hc_picker_change_locale, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHcPickerChangeLocaleBinding bind(@NonNull View rootView) {
    int id;
    // radioIcon is looked up before languageName, so it is the one named when both are missing.
    missingId: {
      id = R.id.radioIcon;
      ImageView radioIcon = rootView.findViewById(id);
      if (radioIcon == null) {
        break missingId;
      }

      id = R.id.languageName;
      TextView languageName = rootView.findViewById(id);
      if (languageName == null) {
        break missingId;
      }

      // A root that is not a LinearLayout makes this cast throw ClassCastException.
      return new ItemHcPickerChangeLocaleBinding((LinearLayout) rootView, radioIcon, languageName);
    }
    // The failing id is turned into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

// Generated the way Android's view binding generates it, for layout/fragment_hckb_categories.xml.
package com.synevik.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import com.synevik.library.R;
import com.synevik.library.utils.views.placeholder.HcPlaceholderView;
import com.synevik.library.utils.views.search_view.SearchFieldView;

/**
 * Binding for the categories list layout: a FrameLayout root containing a LinearLayout container,
 * a SearchFieldView, a RecyclerView and an HcPlaceholderView, each found by id in bind.
 */
public final class FragmentHckbCategoriesBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final SearchFieldView searchField;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final HcPlaceholderView placeholder;

  /**
   * Private; only bind calls it, after all four lookups return non-null views.
   */
  private FragmentHckbCategoriesBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout container, @NonNull SearchFieldView searchField, @NonNull RecyclerView recyclerView, @NonNull HcPlaceholderView placeholder) {
    this.rootView = rootView;
    this.container = container;
    this.searchField = searchField;
    this.recyclerView = recyclerView;
    this.placeholder = placeholder;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHckbCategoriesBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and leaves the result unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHckbCategoriesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params for the parent
    // while still returning the layout's own root.
    View root = inflater.inflate(R.layout.fragment_hckb_categories, parent, false);
    if (attachToParent) {
      // Attaches only when asked; a null parent here throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHckbCategoriesBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the id before the lookup, so a break leaves id pointing at the first
    // missing view, checked in the order container, searchField, recyclerView, placeholder.
    missingId: {
      id = R.id.container;
      LinearLayout container = rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      id = R.id.searchField;
      SearchFieldView searchField = rootView.findViewById(id);
      if (searchField == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.placeholder;
      HcPlaceholderView placeholder = rootView.findViewById(id);
      if (placeholder == null) {
        break missingId;
      }

      // The root view must be a FrameLayout, or the cast throws ClassCastException.
      return new FragmentHckbCategoriesBinding((FrameLayout) rootView, container, searchField, recyclerView, placeholder);
    }
    // The message uses the resource name rather than the raw integer id, in the package:type/entry
    // form, such as one ending in id/searchField.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

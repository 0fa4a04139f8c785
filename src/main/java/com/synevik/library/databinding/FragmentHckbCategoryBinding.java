// Generated the way Android's view binding generates it, for layout/fragment_hckb_category.xml.
package com.synevik.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import com.synevik.library.R;
import com.synevik.library.utils.views.placeholder.HcPlaceholderView;

/**
 * Binding for the single-category layout: a FrameLayout root, an inner FrameLayout container, a
 * RecyclerView and an HcPlaceholderView, all non-null in any instance.
 */
public final class FragmentHckbCategoryBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * A second FrameLayout distinct from rootView, which stays private behind getRoot.
   */
  @NonNull
  public final FrameLayout container;

  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final HcPlaceholderView placeholder;

  private FragmentHckbCategoryBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout container, @NonNull RecyclerView recycler, @NonNull HcPlaceholderView placeholder) {
    this.rootView = rootView;
    this.container = container;
    this.recycler = recycler;
    this.placeholder = placeholder;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHckbCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation; the caller adds getRoot() to a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHckbCategoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The inflater never attaches; only the addView below does, and it needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_hckb_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHckbCategoryBinding bind(@NonNull View rootView) {
    int id;
    // Lookups go container, recycler, placeholder; the first null exits the block with id still
    // set to that view's id.
    missingId: {
      id = R.id.container;
      FrameLayout container = rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      id = R.id.recycler;
      RecyclerView recycler = rootView.findViewById(id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.placeholder;
      HcPlaceholderView placeholder = rootView.findViewById(id);
      if (placeholder == null) {
        break missingId;
      }

      // Throws ClassCastException when rootView is not a FrameLayout.
      return new FragmentHckbCategoryBinding((FrameLayout) rootView, container, recycler, placeholder);
    }
    // Converts the failing id to its resource name so the NullPointerException names the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

// Generated the way Android's view binding generates it, for layout/layout_hc_part_code.xml (a <merge> layout).
package com.synevik.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import com.synevik.library.R;

/**
 * The layout adds its children straight into a parent and has no root of its own, so rootView is
 * whatever view bind was given, typed as plain View.
 */
public final class LayoutHcPartCodeBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView hcCode;

  private LayoutHcPartCodeBinding(@NonNull View rootView, @NonNull TextView hcCode) {
    this.rootView = rootView;
    this.hcCode = hcCode;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutHcPartCodeBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // The @NonNull annotation is not enforced at runtime, so a null parent is rejected here with a
    // named exception before inflation.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated children to parent, which a merge layout
    // requires.
    inflater.inflate(R.layout.layout_hc_part_code, parent);
    // bind runs on parent, so getRoot returns the parent, and hcCode is searched for among all of
    // parent's descendants.
    return bind(parent);
  }

  @NonNull
  public static LayoutHcPartCodeBinding bind(@NonNull View rootView) {
    int id = R.id.hcCode;
    TextView hcCode = rootView.findViewById(id);
    if (hcCode == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return new LayoutHcPartCodeBinding(rootView, hcCode);
  }
}

// Generated the way Android's view binding generates it, for layout/layout_hc_part_code.xml.
package com.synevik.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.synevik.library.R;

public final class LayoutHcPartCodeBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView hcCode;

  private LayoutHcPartCodeBinding(@NonNull FrameLayout rootView, @NonNull TextView hcCode) {
    this.rootView = rootView;
    this.hcCode = hcCode;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutHcPartCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutHcPartCodeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_hc_part_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutHcPartCodeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.hcCode;
      TextView hcCode = rootView.findViewById(id);
      if (hcCode == null) {
        break missingId;
      }

      return new LayoutHcPartCodeBinding((FrameLayout) rootView, hcCode);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

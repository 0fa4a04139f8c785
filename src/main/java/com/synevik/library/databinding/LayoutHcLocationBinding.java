// Generated the way Android's view binding generates it, for layout/layout_hc_location.xml.
package com.synevik.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.synevik.library.R;
import com.synevik.library.utils.views.messages.HcFileIconView;

/**
 * Binding for the location layout, holding hcContainer, hcIcon, hcTitle and hcRemove; these are
 * the same ids as the first four hc views of LayoutHcKbItemBinding, but each binding resolves them
 * within its own layout.
 */
public final class LayoutHcLocationBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout hcContainer;

  @NonNull
  public final HcFileIconView hcIcon;

  @NonNull
  public final TextView hcTitle;

  @NonNull
  public final ImageView hcRemove;

  private LayoutHcLocationBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout hcContainer, @NonNull HcFileIconView hcIcon, @NonNull TextView hcTitle, @NonNull ImageView hcRemove) {
    this.rootView = rootView;
    this.hcContainer = hcContainer;
    this.hcIcon = hcIcon;
    this.hcTitle = hcTitle;
    this.hcRemove = hcRemove;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutHcLocationBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the returned root stays standalone until
    // the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutHcLocationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_hc_location, parent, false);
    // Adding happens after inflation rather than through the inflater, so what the inflater
    // returns is the layout root that bind expects.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutHcLocationBinding bind(@NonNull View rootView) {
    int id;
    // Each step assigns id, looks up the view and breaks on null, so the last id assigned is the
    // one reported.
    missingId: {
      id = R.id.hcContainer;
      LinearLayout hcContainer = rootView.findViewById(id);
      if (hcContainer == null) {
        break missingId;
      }

      id = R.id.hcIcon;
      HcFileIconView hcIcon = rootView.findViewById(id);
      if (hcIcon == null) {
        break missingId;
      }

      id = R.id.hcTitle;
      TextView hcTitle = rootView.findViewById(id);
      if (hcTitle == null) {
        break missingId;
      }

      id = R.id.hcRemove;
      ImageView hcRemove = rootView.findViewById(id);
      if (hcRemove == null) {
        break missingId;
      }

      // All four views were found, so wrap them together with the root, cast to FrameLayout, in a
      // new binding.
      return new LayoutHcLocationBinding((FrameLayout) rootView, hcContainer, hcIcon, hcTitle, hcRemove);
    }
    // Only the break path reaches this point.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

// Generated the way Android's view binding generates it, for layout/layout_hc_kb_item.xml.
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
 * Binding with two groups of views, the hc views and the kb views; bind requires all eight views,
 * so a layout holding only one group cannot be bound and throws.
 */
public final class LayoutHcKbItemBinding {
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

  @NonNull
  public final LinearLayout kbContainer;

  @NonNull
  public final HcFileIconView kbPreviewImage;

  @NonNull
  public final TextView kbIcon;

  @NonNull
  public final ImageView kbButtonRemove;

  /**
   * The constructor is private and only stores references; bind is its one caller, and it passes
   * views already checked for null.
   */
  private LayoutHcKbItemBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout hcContainer, @NonNull HcFileIconView hcIcon, @NonNull TextView hcTitle, @NonNull ImageView hcRemove, @NonNull LinearLayout kbContainer, @NonNull HcFileIconView kbPreviewImage, @NonNull TextView kbIcon, @NonNull ImageView kbButtonRemove) {
    this.rootView = rootView;
    this.hcContainer = hcContainer;
    this.hcIcon = hcIcon;
    this.hcTitle = hcTitle;
    this.hcRemove = hcRemove;
    this.kbContainer = kbContainer;
    this.kbPreviewImage = kbPreviewImage;
    this.kbIcon = kbIcon;
    this.kbButtonRemove = kbButtonRemove;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutHcKbItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutHcKbItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating against parent with attachToRoot false still applies parent's layout params to
    // root; if attachToParent is true, parent must be non-null for the addView below.
    View root = inflater.inflate(R.layout.layout_hc_kb_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutHcKbItemBinding bind(@NonNull View rootView) {
    int id;
    // Eight lookups follow in declaration order; if several ids are missing, only the first one
    // reached is reported, so fixing it may reveal the next one on the following run.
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

      // The kb group starts here and is checked only after every hc view has been found.
      id = R.id.kbContainer;
      LinearLayout kbContainer = rootView.findViewById(id);
      if (kbContainer == null) {
        break missingId;
      }

      // kbPreviewImage is declared as HcFileIconView, so the view under this id must be that class
      // or a subclass, or the assignment throws.
      id = R.id.kbPreviewImage;
      HcFileIconView kbPreviewImage = rootView.findViewById(id);
      if (kbPreviewImage == null) {
        break missingId;
      }

      id = R.id.kbIcon;
      TextView kbIcon = rootView.findViewById(id);
      if (kbIcon == null) {
        break missingId;
      }

      id = R.id.kbButtonRemove;
      ImageView kbButtonRemove = rootView.findViewById(id);
      if (kbButtonRemove == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeed; the FrameLayout cast fails if rootView is
      // some other view class.
      return new LayoutHcKbItemBinding((FrameLayout) rootView, hcContainer, hcIcon, hcTitle, hcRemove, kbContainer, kbPreviewImage, kbIcon, kbButtonRemove);
    }
    // The message uses the id's full resource name, in package:type/entry form, rather than the
    // raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

// Generated the way Android's view binding generates it, for layout/layout_hc_msg_image.xml.
package com.synevik.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import com.synevik.library.R;
import com.synevik.library.utils.views.messages.HcFileIconView;

/**
 * Binding for the message-image layout, with two child views, hcImage and hcIconContainer, both
 * required by bind.
 */
public final class LayoutHcMsgImageBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatImageView hcImage;

  @NonNull
  public final HcFileIconView hcIconContainer;

  private LayoutHcMsgImageBinding(@NonNull FrameLayout rootView, @NonNull AppCompatImageView hcImage, @NonNull HcFileIconView hcIconContainer) {
    this.rootView = rootView;
    this.hcImage = hcImage;
    this.hcIconContainer = hcIconContainer;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutHcMsgImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutHcMsgImageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // When a parent is given, it only shapes the root's layout params here; with attachToParent
    // false, the root stays unattached and the caller adds it.
    View root = inflater.inflate(R.layout.layout_hc_msg_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutHcMsgImageBinding bind(@NonNull View rootView) {
    int id;
    // hcImage is checked first, so if both ids are absent the exception names hcImage.
    missingId: {
      id = R.id.hcImage;
      AppCompatImageView hcImage = rootView.findViewById(id);
      if (hcImage == null) {
        break missingId;
      }

      id = R.id.hcIconContainer;
      // hcIconContainer is typed HcFileIconView, so a view of another class under this id fails
      // the cast instead of returning null.
      HcFileIconView hcIconContainer = rootView.findViewById(id);
      if (hcIconContainer == null) {
        break missingId;
      }

      // Construction happens only inside the labeled block, after both lookups pass.
      return new LayoutHcMsgImageBinding((FrameLayout) rootView, hcImage, hcIconContainer);
    }
    // Builds the message from the resource name of id rather than its integer value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

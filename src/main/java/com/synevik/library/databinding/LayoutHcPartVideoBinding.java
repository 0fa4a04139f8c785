// Generated the way Android's view binding generates it, for layout/layout_hc_part_video.xml.
package com.synevik.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import com.synevik.library.R;

/**
 * Binding for the video part layout, exposing hcImage and videoTextView; it uses the same hcImage
 * id as LayoutHcMsgImageBinding, and each binding resolves it within its own inflated tree.
 */
public final class LayoutHcPartVideoBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatImageView hcImage;

  @NonNull
  public final TextView videoTextView;

  private LayoutHcPartVideoBinding(@NonNull FrameLayout rootView, @NonNull AppCompatImageView hcImage, @NonNull TextView videoTextView) {
    this.rootView = rootView;
    this.hcImage = hcImage;
    this.videoTextView = videoTextView;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutHcPartVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutHcPartVideoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The root is inflated unattached; when attachToParent is true, parent must be non-null
    // because addView is called on it next.
    View root = inflater.inflate(R.layout.layout_hc_part_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutHcPartVideoBinding bind(@NonNull View rootView) {
    int id;
    // A missing hcImage is reported before videoTextView is even looked up.
    missingId: {
      id = R.id.hcImage;
      AppCompatImageView hcImage = rootView.findViewById(id);
      if (hcImage == null) {
        break missingId;
      }

      id = R.id.videoTextView;
      TextView videoTextView = rootView.findViewById(id);
      if (videoTextView == null) {
        break missingId;
      }

      // Reached only when both views exist; the FrameLayout cast assumes rootView is this layout's
      // root.
      return new LayoutHcPartVideoBinding((FrameLayout) rootView, hcImage, videoTextView);
    }
    // id is the one whose findViewById returned null, and its resource name goes into the
    // NullPointerException text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

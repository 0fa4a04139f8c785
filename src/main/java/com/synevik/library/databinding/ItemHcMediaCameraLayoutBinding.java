// Generated the way Android's view binding generates it, for layout/item_hc_media_camera_layout.xml.
package com.synevik.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.synevik.library.R;

/**
 * Binding for the media camera item: a FrameLayout root with one ImageView, ivCamera, which bind
 * guarantees is non-null.
 */
public final class ItemHcMediaCameraLayoutBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivCamera;

  private ItemHcMediaCameraLayoutBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivCamera) {
    this.rootView = rootView;
    this.ivCamera = ivCamera;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHcMediaCameraLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false), leaving the view unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHcMediaCameraLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent only shapes layout params here; attaching is done by addView, which throws
    // NullPointerException if attachToParent is true with a null parent.
    View root = inflater.inflate(R.layout.item_hc_media_camera_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHcMediaCameraLayoutBinding bind(@NonNull View rootView) {
    int id;
    // With one lookup, a break always reports ivCamera's resource name.
    missingId: {
      id = R.id.ivCamera;
      ImageView ivCamera = rootView.findViewById(id);
      if (ivCamera == null) {
        break missingId;
      }

      // The cast fails with ClassCastException unless rootView is a FrameLayout.
      return new ItemHcMediaCameraLayoutBinding((FrameLayout) rootView, ivCamera);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

// Generated the way Android's view binding generates it, for layout/item_hc_media_layout.xml.
package com.synevik.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.synevik.library.R;

/**
 * Binding for a media item: a FrameLayout root holding an ImageView named ivPhoto and a TextView
 * named duration.
 */
public final class ItemHcMediaLayoutBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivPhoto;

  @NonNull
  public final TextView duration;

  /**
   * Private constructor; instances exist only after bind has found both child views.
   */
  private ItemHcMediaLayoutBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivPhoto, @NonNull TextView duration) {
    this.rootView = rootView;
    this.ivPhoto = ivPhoto;
    this.duration = duration;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHcMediaLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHcMediaLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflates without attaching, so the returned root is the item's own FrameLayout; attaching
    // happens only on request and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_hc_media_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHcMediaLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Order matters for reporting: ivPhoto is checked before duration, and id keeps the last
    // attempted id when the block is left early.
    missingId: {
      id = R.id.ivPhoto;
      ImageView ivPhoto = rootView.findViewById(id);
      if (ivPhoto == null) {
        break missingId;
      }

      id = R.id.duration;
      TextView duration = rootView.findViewById(id);
      if (duration == null) {
        break missingId;
      }

      // Casts the root, which throws ClassCastException if it is not a FrameLayout.
      return new ItemHcMediaLayoutBinding((FrameLayout) rootView, ivPhoto, duration);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

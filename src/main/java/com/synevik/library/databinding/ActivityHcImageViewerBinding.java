// Generated the way Android's view binding generates it, for layout/activity_hc_image_viewer.xml.
package com.synevik.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import com.synevik.library.R;
import com.synevik.library.utils.views.loader.HcLoadingButton;
import com.synevik.library.utils.views.swipe_back.SwipeBackLayout;

/**
 * Binds the activity_hc_image_viewer layout: eight child views are looked up by id, while the
 * swipe-back container is the root itself rather than a separate child.
 */
public final class ActivityHcImageViewerBinding {
  @NonNull
  private final SwipeBackLayout rootView;

  @NonNull
  public final SwipeBackLayout swipeBack;

  @NonNull
  public final View background;

  @NonNull
  public final AppCompatImageView photoView;

  @NonNull
  public final LinearLayout r;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final TextView i2;

  @NonNull
  public final TextView r2;

  @NonNull
  public final LinearLayout v2;

  @NonNull
  public final HcLoadingButton actionButton;

  private ActivityHcImageViewerBinding(@NonNull SwipeBackLayout rootView, @NonNull SwipeBackLayout swipeBack, @NonNull View background, @NonNull AppCompatImageView photoView, @NonNull LinearLayout r, @NonNull ImageView backButton, @NonNull TextView i2, @NonNull TextView r2, @NonNull LinearLayout v2, @NonNull HcLoadingButton actionButton) {
    this.rootView = rootView;
    this.swipeBack = swipeBack;
    this.background = background;
    this.photoView = photoView;
    this.r = r;
    this.backButton = backButton;
    this.i2 = i2;
    this.r2 = r2;
    this.v2 = v2;
    this.actionButton = actionButton;
  }

  @NonNull
  public SwipeBackLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHcImageViewerBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach, so the returned hierarchy stays detached until the caller adds it
    // somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHcImageViewerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Attach is left false so the returned value is the layout root. Adding it is done explicitly
    // afterwards, only when attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_hc_image_viewer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHcImageViewerBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run from background to actionButton; the first one that returns null breaks out with
    // id naming it.
    missingId: {
      id = R.id.background;
      View background = rootView.findViewById(id);
      if (background == null) {
        break missingId;
      }

      id = R.id.photoView;
      // The generic findViewById result is cast on assignment, so a view with this id that is not
      // an AppCompatImageView throws ClassCastException rather than breaking out.
      AppCompatImageView photoView = rootView.findViewById(id);
      if (photoView == null) {
        break missingId;
      }

      id = R.id.r;
      LinearLayout r = rootView.findViewById(id);
      if (r == null) {
        break missingId;
      }

      id = R.id.backButton;
      ImageView backButton = rootView.findViewById(id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.i2;
      TextView i2 = rootView.findViewById(id);
      if (i2 == null) {
        break missingId;
      }

      id = R.id.r2;
      TextView r2 = rootView.findViewById(id);
      if (r2 == null) {
        break missingId;
      }

      id = R.id.v2;
      LinearLayout v2 = rootView.findViewById(id);
      if (v2 == null) {
        break missingId;
      }

      id = R.id.actionButton;
      HcLoadingButton actionButton = rootView.findViewById(id);
      if (actionButton == null) {
        break missingId;
      }

      // The root is cast to SwipeBackLayout for both rootView and swipeBack; a root of another
      // type throws ClassCastException here, after all eight lookups have succeeded.
      return new ActivityHcImageViewerBinding((SwipeBackLayout) rootView, (SwipeBackLayout) rootView, background, photoView, r, backButton, i2, r2, v2, actionButton);
    }
    // Example: with backButton absent, every lookup before it succeeds, id is R.id.backButton, and
    // the NullPointerException message carries that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

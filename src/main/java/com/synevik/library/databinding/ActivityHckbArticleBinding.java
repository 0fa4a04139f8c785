// Generated the way Android's view binding generates it, for layout/activity_hckb_article.xml.
package com.synevik.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.synevik.library.R;
import com.synevik.library.utils.views.toolbar.HCToolbarView;

/**
 * Binds activity_hckb_article, whose LinearLayout root must contain a toolbar and a content
 * container found by id.
 */
public final class ActivityHckbArticleBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final HCToolbarView toolbar;

  @NonNull
  public final FrameLayout contentContainer;

  private ActivityHckbArticleBinding(@NonNull LinearLayout rootView, @NonNull HCToolbarView toolbar, @NonNull FrameLayout contentContainer) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.contentContainer = contentContainer;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHckbArticleBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent to resolve the root's layout params against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHckbArticleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent only provides layout params here; attaching happens below via addView, and only
    // when asked, in which case parent cannot be null.
    View root = inflater.inflate(R.layout.activity_hckb_article, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHckbArticleBinding bind(@NonNull View rootView) {
    int id;
    // toolbar is looked up before contentContainer, so if both are missing the error names
    // toolbar.
    missingId: {
      id = R.id.toolbar;
      HCToolbarView toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.contentContainer;
      FrameLayout contentContainer = rootView.findViewById(id);
      if (contentContainer == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException at this cast.
      return new ActivityHckbArticleBinding((LinearLayout) rootView, toolbar, contentContainer);
    }
    // getResourceName turns the int id back into its full package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

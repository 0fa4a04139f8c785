// Generated the way Android's view binding generates it, for layout/fragment_hckb_article.xml.
package com.synevik.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.synevik.library.R;
import com.synevik.library.ui.screens.knowledge_base.article.HcArticleView;

/**
 * Binding for the article screen layout: a FrameLayout root, a plain View named backgroundView and
 * an HcArticleView; all three are non-null once bind has built an instance.
 */
public final class FragmentHckbArticleBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final View backgroundView;

  @NonNull
  public final HcArticleView articleView;

  /**
   * Private, so callers get instances only from inflate or bind.
   */
  private FragmentHckbArticleBinding(@NonNull FrameLayout rootView, @NonNull View backgroundView, @NonNull HcArticleView articleView) {
    this.rootView = rootView;
    this.backgroundView = backgroundView;
    this.articleView = articleView;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHckbArticleBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): the root is returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHckbArticleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is fixed at false, so the result is always the inflated layout's own root, not
    // the parent; that root is then handed to bind.
    View root = inflater.inflate(R.layout.fragment_hckb_article, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHckbArticleBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run backgroundView first, then articleView; if both are missing, only backgroundView
    // is reported.
    missingId: {
      id = R.id.backgroundView;
      View backgroundView = rootView.findViewById(id);
      if (backgroundView == null) {
        break missingId;
      }

      id = R.id.articleView;
      HcArticleView articleView = rootView.findViewById(id);
      if (articleView == null) {
        break missingId;
      }

      // The cast requires the root view to be a FrameLayout.
      return new FragmentHckbArticleBinding((FrameLayout) rootView, backgroundView, articleView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

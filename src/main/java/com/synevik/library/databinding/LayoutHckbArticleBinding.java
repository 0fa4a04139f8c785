// Generated the way Android's view binding generates it, for layout/layout_hckb_article.xml.
package com.synevik.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import com.goodayapps.widget.AvatarView;
import com.synevik.library.R;
import com.synevik.library.ui.screens.knowledge_base.article.ArticleWebView;
import com.synevik.library.ui.screens.knowledge_base.article.HcMissingTranslationsView;
import com.synevik.library.utils.views.placeholder.HcPlaceholderView;

/**
 * Holds the article screen's fourteen required views under a FrameLayout root, from the scroll
 * container and text views down to the web view, rating container, progress view and placeholder.
 */
public final class LayoutHckbArticleBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final NestedScrollView scrollContentContainer;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView description;

  @NonNull
  public final LinearLayout authorInfoContainer;

  @NonNull
  public final AvatarView authorAvatar;

  @NonNull
  public final TextView authorText;

  @NonNull
  public final TextView updatedText;

  /**
   * Typed as plain View, so the binding only guarantees that a view with this id exists, not its
   * concrete class.
   */
  @NonNull
  public final View topDivider;

  @NonNull
  public final HcMissingTranslationsView missingTranslations;

  @NonNull
  public final ArticleWebView webView;

  @NonNull
  public final View bottomDivider;

  @NonNull
  public final FrameLayout ratingContainer;

  /**
   * Also typed as plain View, like the two dividers.
   */
  @NonNull
  public final View progressHorizontal;

  @NonNull
  public final HcPlaceholderView placeholder;

  /**
   * Private, so instances come only from bind, which has already checked that every argument is
   * non-null.
   */
  private LayoutHckbArticleBinding(@NonNull FrameLayout rootView, @NonNull NestedScrollView scrollContentContainer, @NonNull TextView title, @NonNull TextView description, @NonNull LinearLayout authorInfoContainer, @NonNull AvatarView authorAvatar, @NonNull TextView authorText, @NonNull TextView updatedText, @NonNull View topDivider, @NonNull HcMissingTranslationsView missingTranslations, @NonNull ArticleWebView webView, @NonNull View bottomDivider, @NonNull FrameLayout ratingContainer, @NonNull View progressHorizontal, @NonNull HcPlaceholderView placeholder) {
    this.rootView = rootView;
    this.scrollContentContainer = scrollContentContainer;
    this.title = title;
    this.description = description;
    this.authorInfoContainer = authorInfoContainer;
    this.authorAvatar = authorAvatar;
    this.authorText = authorText;
    this.updatedText = updatedText;
    this.topDivider = topDivider;
    this.missingTranslations = missingTranslations;
    this.webView = webView;
    this.bottomDivider = bottomDivider;
    this.ratingContainer = ratingContainer;
    this.progressHorizontal = progressHorizontal;
    this.placeholder = placeholder;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutHckbArticleBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no container, so the root is neither attached nor given parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutHckbArticleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is passed only so the inflater can build matching layout params; the view is
    // attached by hand only when asked, and that path needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_hckb_article, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutHckbArticleBinding bind(@NonNull View rootView) {
    int id;
    // The fourteen lookups run in field order, and id is set before each one, so the first view
    // not found stops the search with id naming it. Views later in the order are never checked, so
    // a layout missing both title and webView reports only title.
    missingId: {
      id = R.id.scrollContentContainer;
      NestedScrollView scrollContentContainer = rootView.findViewById(id);
      if (scrollContentContainer == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = rootView.findViewById(id);
      if (description == null) {
        break missingId;
      }

      id = R.id.authorInfoContainer;
      LinearLayout authorInfoContainer = rootView.findViewById(id);
      if (authorInfoContainer == null) {
        break missingId;
      }

      id = R.id.authorAvatar;
      AvatarView authorAvatar = rootView.findViewById(id);
      if (authorAvatar == null) {
        break missingId;
      }

      id = R.id.authorText;
      TextView authorText = rootView.findViewById(id);
      if (authorText == null) {
        break missingId;
      }

      id = R.id.updatedText;
      TextView updatedText = rootView.findViewById(id);
      if (updatedText == null) {
        break missingId;
      }

      id = R.id.topDivider;
      View topDivider = rootView.findViewById(id);
      if (topDivider == null) {
        break missingId;
      }

      id = R.id.missingTranslations;
      HcMissingTranslationsView missingTranslations = rootView.findViewById(id);
      if (missingTranslations == null) {
        break missingId;
      }

      id = R.id.webView;
      // findViewById is generic, so each assignment casts implicitly; a view with this id but of
      // another class throws ClassCastException here rather than the missing-view error.
      ArticleWebView webView = rootView.findViewById(id);
      if (webView == null) {
        break missingId;
      }

      id = R.id.bottomDivider;
      View bottomDivider = rootView.findViewById(id);
      if (bottomDivider == null) {
        break missingId;
      }

      id = R.id.ratingContainer;
      FrameLayout ratingContainer = rootView.findViewById(id);
      if (ratingContainer == null) {
        break missingId;
      }

      id = R.id.progressHorizontal;
      View progressHorizontal = rootView.findViewById(id);
      if (progressHorizontal == null) {
        break missingId;
      }

      id = R.id.placeholder;
      HcPlaceholderView placeholder = rootView.findViewById(id);
      if (placeholder == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups succeeded; the root cast throws ClassCastException
      // if the layout's root is not a FrameLayout.
      return new LayoutHckbArticleBinding((FrameLayout) rootView, scrollContentContainer, title, description, authorInfoContainer, authorAvatar, authorText, updatedText, topDivider, missingTranslations, webView, bottomDivider, ratingContainer, progressHorizontal, placeholder);
    }
    // For a missing title, the message ends with the full resource name of R.id.title, such as
    // "package:id/title".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

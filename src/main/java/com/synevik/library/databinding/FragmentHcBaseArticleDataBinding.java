// Generated the way Android's view binding generates it, for layout/fragment_hc_base_article_data.xml.
package com.synevik.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.synevik.library.R;
import com.synevik.library.utils.views.HCBrandingView;
import com.synevik.library.utils.views.kb_toolbar.HcToolbarSimple;
import com.synevik.library.utils.views.placeholder.HcPlaceholderView;

/**
 * Binds fragment_hc_base_article_data: a FrameLayout root with a background view, a simple
 * toolbar, j0, a branding view and a placeholder, each required.
 */
public final class FragmentHcBaseArticleDataBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final View background;

  @NonNull
  public final HcToolbarSimple toolbarView;

  @NonNull
  public final FrameLayout j0;

  @NonNull
  public final HCBrandingView hcBrandingView;

  @NonNull
  public final HcPlaceholderView placeholder;

  private FragmentHcBaseArticleDataBinding(@NonNull FrameLayout rootView, @NonNull View background, @NonNull HcToolbarSimple toolbarView, @NonNull FrameLayout j0, @NonNull HCBrandingView hcBrandingView, @NonNull HcPlaceholderView placeholder) {
    this.rootView = rootView;
    this.background = background;
    this.toolbarView = toolbarView;
    this.j0 = j0;
    this.hcBrandingView = hcBrandingView;
    this.placeholder = placeholder;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHcBaseArticleDataBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation; no parent is used for layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHcBaseArticleDataBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Attach false keeps the returned view equal to the layout root that bind expects.
    // attachToParent true then adds it, and parent must be non-null for that.
    View root = inflater.inflate(R.layout.fragment_hc_base_article_data, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHcBaseArticleDataBinding bind(@NonNull View rootView) {
    int id;
    // Five lookups in fixed order from background to placeholder; id carries the last one tried
    // into the error path.
    missingId: {
      id = R.id.background;
      View background = rootView.findViewById(id);
      if (background == null) {
        break missingId;
      }

      id = R.id.toolbarView;
      // The found view is cast on assignment, so an id present with a view that is not
      // HcToolbarSimple throws ClassCastException rather than the missing-id error.
      HcToolbarSimple toolbarView = rootView.findViewById(id);
      if (toolbarView == null) {
        break missingId;
      }

      id = R.id.j0;
      FrameLayout j0 = rootView.findViewById(id);
      if (j0 == null) {
        break missingId;
      }

      id = R.id.hcBrandingView;
      HCBrandingView hcBrandingView = rootView.findViewById(id);
      if (hcBrandingView == null) {
        break missingId;
      }

      id = R.id.placeholder;
      HcPlaceholderView placeholder = rootView.findViewById(id);
      if (placeholder == null) {
        break missingId;
      }

      // All five children are non-null here; the root must be a FrameLayout for the cast to
      // succeed.
      return new FragmentHcBaseArticleDataBinding((FrameLayout) rootView, background, toolbarView, j0, hcBrandingView, placeholder);
    }
    // Example: if background and toolbarView exist but j0 does not, id is R.id.j0 and the message
    // names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

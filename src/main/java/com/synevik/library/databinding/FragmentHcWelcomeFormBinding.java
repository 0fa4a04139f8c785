// Generated the way Android's view binding generates it, for layout/fragment_hc_welcome_form.xml.
package com.synevik.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.synevik.library.R;
import com.synevik.library.utils.views.waiting_view.HcWaitingView;

/**
 * Binding for the welcome-form layout: a FrameLayout root holding one HcWaitingView, both non-null
 * in any instance because only bind constructs it.
 */
public final class FragmentHcWelcomeFormBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final HcWaitingView welcomeFormView;

  /**
   * Private; bind is the only caller, after its lookup succeeds.
   */
  private FragmentHcWelcomeFormBinding(@NonNull FrameLayout rootView, @NonNull HcWaitingView welcomeFormView) {
    this.rootView = rootView;
    this.welcomeFormView = welcomeFormView;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHcWelcomeFormBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHcWelcomeFormBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Parent is given only for layout params; attaching is left to the explicit addView below,
    // which throws NullPointerException if attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.fragment_hc_welcome_form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHcWelcomeFormBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.welcomeFormView;
      // findViewById searches rootView and its descendants, so the id may sit on the root itself.
      HcWaitingView welcomeFormView = rootView.findViewById(id);
      if (welcomeFormView == null) {
        break missingId;
      }

      return new FragmentHcWelcomeFormBinding((FrameLayout) rootView, welcomeFormView);
    }
    // Reached only when the lookup above breaks out; id then names welcomeFormView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

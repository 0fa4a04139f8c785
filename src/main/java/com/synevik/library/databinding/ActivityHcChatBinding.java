// Generated the way Android's view binding generates it, for layout/activity_hc_chat.xml.
package com.synevik.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.synevik.library.R;
import com.synevik.library.utils.views.HCBrandingView;
import com.synevik.library.utils.views.loader.HcLoaderView;

/**
 * Holds typed references to the six required child views of activity_hc_chat plus its root, so
 * callers avoid repeated findViewById calls. The constructor is private, so instances come only
 * from bind or the inflate overloads, and every field is final and non-null once built.
 */
public final class ActivityHcChatBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout j0;

  @NonNull
  public final View bottomOutline;

  @NonNull
  public final LinearLayout navigationChatKb;

  @NonNull
  public final HCBrandingView brandingView;

  @NonNull
  public final FrameLayout D;

  @NonNull
  public final HcLoaderView chatLoader;

  private ActivityHcChatBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout j0, @NonNull View bottomOutline, @NonNull LinearLayout navigationChatKb, @NonNull HCBrandingView brandingView, @NonNull FrameLayout D, @NonNull HcLoaderView chatLoader) {
    this.rootView = rootView;
    this.j0 = j0;
    this.bottomOutline = bottomOutline;
    this.navigationChatKb = navigationChatKb;
    this.brandingView = brandingView;
    this.D = D;
    this.chatLoader = chatLoader;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHcChatBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attach, so the new hierarchy is detached and its root's layout
    // attributes are not resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHcChatBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The inflater is told not to attach so that it returns the layout's own root rather than the
    // parent, while a given parent still supplies layout params. attachToParent true needs a
    // non-null parent, since addView is then called on it.
    View root = inflater.inflate(R.layout.activity_hc_chat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHcChatBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block with id still set to the id just
    // searched, so only the first missing view in this order is reported.
    missingId: {
      id = R.id.j0;
      FrameLayout j0 = rootView.findViewById(id);
      if (j0 == null) {
        break missingId;
      }

      id = R.id.bottomOutline;
      View bottomOutline = rootView.findViewById(id);
      if (bottomOutline == null) {
        break missingId;
      }

      id = R.id.navigationChatKb;
      LinearLayout navigationChatKb = rootView.findViewById(id);
      if (navigationChatKb == null) {
        break missingId;
      }

      id = R.id.brandingView;
      HCBrandingView brandingView = rootView.findViewById(id);
      if (brandingView == null) {
        break missingId;
      }

      id = R.id.D;
      FrameLayout D = rootView.findViewById(id);
      if (D == null) {
        break missingId;
      }

      id = R.id.chatLoader;
      HcLoaderView chatLoader = rootView.findViewById(id);
      if (chatLoader == null) {
        break missingId;
      }

      return new ActivityHcChatBinding((FrameLayout) rootView, j0, bottomOutline, navigationChatKb, brandingView, D, chatLoader);
    }
    // Example: if j0 is found but bottomOutline is not, id equals R.id.bottomOutline here and the
    // thrown message ends with that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

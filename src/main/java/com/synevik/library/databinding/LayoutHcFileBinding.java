// Generated the way Android's view binding generates it, for layout/layout_hc_file.xml.
package com.synevik.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.synevik.library.R;
import com.synevik.library.utils.views.messages.HcFileIconView;

/**
 * Binding for the file layout; it pairs the root FrameLayout with hcContainer, hcIcon, hcName and
 * hcSize, each resolved and checked in bind before the constructor runs.
 */
public final class LayoutHcFileBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout hcContainer;

  @NonNull
  public final HcFileIconView hcIcon;

  @NonNull
  public final TextView hcName;

  @NonNull
  public final TextView hcSize;

  private LayoutHcFileBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout hcContainer, @NonNull HcFileIconView hcIcon, @NonNull TextView hcName, @NonNull TextView hcSize) {
    this.rootView = rootView;
    this.hcContainer = hcContainer;
    this.hcIcon = hcIcon;
    this.hcName = hcName;
    this.hcSize = hcSize;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutHcFileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutHcFileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false even when a parent is given; parent only supplies layout params, and
    // attaching is done separately, so bind receives root and not parent.
    View root = inflater.inflate(R.layout.layout_hc_file, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutHcFileBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block gives one shared exit: any failed lookup breaks to the throw after it,
    // while a full pass returns from inside the block.
    missingId: {
      id = R.id.hcContainer;
      LinearLayout hcContainer = rootView.findViewById(id);
      if (hcContainer == null) {
        break missingId;
      }

      id = R.id.hcIcon;
      HcFileIconView hcIcon = rootView.findViewById(id);
      if (hcIcon == null) {
        break missingId;
      }

      id = R.id.hcName;
      TextView hcName = rootView.findViewById(id);
      if (hcName == null) {
        break missingId;
      }

      id = R.id.hcSize;
      TextView hcSize = rootView.findViewById(id);
      if (hcSize == null) {
        break missingId;
      }

      // rootView is cast to FrameLayout here, so binding a view whose root is another type fails
      // with ClassCastException.
      return new LayoutHcFileBinding((FrameLayout) rootView, hcContainer, hcIcon, hcName, hcSize);
    }
    // id still holds the last id assigned, which is the one whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

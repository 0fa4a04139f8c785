// Generated the way Android's view binding generates it, for layout/fragment_base_chats.xml.
package com.synevik.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.synevik.library.R;

/**
 * Binds fragment_base_chats: a FrameLayout root and one required FrameLayout child, j0.
 */
public final class FragmentBaseChatsBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout j0;

  private FragmentBaseChatsBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout j0) {
    this.rootView = rootView;
    this.j0 = j0;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBaseChatsBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate with a null parent and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBaseChatsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The layout root is always what the inflater returns because attach is false. Adding it to
    // parent happens only for attachToParent true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_base_chats, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBaseChatsBinding bind(@NonNull View rootView) {
    int id;
    // Just one lookup, so on failure id is R.id.j0.
    missingId: {
      id = R.id.j0;
      FrameLayout j0 = rootView.findViewById(id);
      if (j0 == null) {
        break missingId;
      }

      // The cast requires the passed root to be a FrameLayout, else ClassCastException.
      return new FragmentBaseChatsBinding((FrameLayout) rootView, j0);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

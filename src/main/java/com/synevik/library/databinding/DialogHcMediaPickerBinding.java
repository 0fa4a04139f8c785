// Generated the way Android's view binding generates it, for layout/dialog_hc_media_picker.xml.
package com.synevik.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import com.synevik.library.R;

/**
 * Binds dialog_hc_media_picker, a FrameLayout root with a single required RecyclerView.
 */
public final class DialogHcMediaPickerBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView hcMediaList;

  private DialogHcMediaPickerBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView hcMediaList) {
    this.rootView = rootView;
    this.hcMediaList = hcMediaList;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogHcMediaPickerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogHcMediaPickerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Attach is false in the inflater call; attachToParent true adds the root to parent afterwards
    // and then needs parent non-null.
    View root = inflater.inflate(R.layout.dialog_hc_media_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogHcMediaPickerBinding bind(@NonNull View rootView) {
    int id;
    // With only one lookup, id is always R.id.hcMediaList when the error path below runs.
    missingId: {
      id = R.id.hcMediaList;
      RecyclerView hcMediaList = rootView.findViewById(id);
      if (hcMediaList == null) {
        break missingId;
      }

      // Throws ClassCastException if the given root is not a FrameLayout.
      return new DialogHcMediaPickerBinding((FrameLayout) rootView, hcMediaList);
    }
    // getResourceName expands the id to its full name so the message shows which view was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

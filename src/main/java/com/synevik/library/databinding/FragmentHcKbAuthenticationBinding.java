// Generated the way Android's view binding generates it, for layout/fragment_hc_kb_authentication.xml.
package com.synevik.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import com.synevik.library.R;
import com.synevik.library.utils.views.placeholder.HcPlaceholderView;

/**
 * Holds the root FrameLayout and six child views of the authentication layout; instances come only
 * from bind, so every field is non-null once an instance exists.
 */
public final class FragmentHcKbAuthenticationBinding {
  /**
   * Kept private and handed out through getRoot, which returns the same FrameLayout that bind
   * received.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout contentPasswordContainer;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView label;

  @NonNull
  public final AppCompatEditText passwordInput;

  @NonNull
  public final AppCompatButton sendButton;

  @NonNull
  public final HcPlaceholderView placeholder;

  /**
   * Private, so every instance passes through bind's null checks first.
   */
  private FragmentHcKbAuthenticationBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout contentPasswordContainer, @NonNull ImageView icon, @NonNull TextView label, @NonNull AppCompatEditText passwordInput, @NonNull AppCompatButton sendButton, @NonNull HcPlaceholderView placeholder) {
    this.rootView = rootView;
    this.contentPasswordContainer = contentPasswordContainer;
    this.icon = icon;
    this.label = label;
    this.passwordInput = passwordInput;
    this.sendButton = sendButton;
    this.placeholder = placeholder;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHcKbAuthenticationBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the caller must add getRoot() to a hierarchy
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHcKbAuthenticationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is always false here; parent is still passed so the root's layout params are
    // generated for it, and attaching is done separately below.
    View root = inflater.inflate(R.layout.fragment_hc_kb_authentication, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, otherwise this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHcKbAuthenticationBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: any failed lookup breaks out to the error path with id still holding the id
    // that failed, so the check order decides which id is reported first.
    missingId: {
      id = R.id.contentPasswordContainer;
      LinearLayout contentPasswordContainer = rootView.findViewById(id);
      if (contentPasswordContainer == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.label;
      TextView label = rootView.findViewById(id);
      if (label == null) {
        break missingId;
      }

      id = R.id.passwordInput;
      AppCompatEditText passwordInput = rootView.findViewById(id);
      if (passwordInput == null) {
        break missingId;
      }

      id = R.id.sendButton;
      AppCompatButton sendButton = rootView.findViewById(id);
      if (sendButton == null) {
        break missingId;
      }

      id = R.id.placeholder;
      HcPlaceholderView placeholder = rootView.findViewById(id);
      if (placeholder == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the given view is not a FrameLayout.
      return new FragmentHcKbAuthenticationBinding((FrameLayout) rootView, contentPasswordContainer, icon, label, passwordInput, sendButton, placeholder);
    }
    // getResourceName turns the numeric id into its full resource name for the message; the String
    // reuses the label's name, which Java allows because labels and variables live in separate
    // namespaces.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

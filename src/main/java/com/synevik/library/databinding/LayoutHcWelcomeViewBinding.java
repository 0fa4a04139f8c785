// Generated the way Android's view binding generates it, for layout/layout_hc_welcome_view.xml.
package com.synevik.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.synevik.library.R;

/**
 * Binds the welcome layout: a LinearLayout root with a card, its text and a circular progress
 * indicator, all of which must be present.
 */
public final class LayoutHcWelcomeViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView welcomeCard;

  @NonNull
  public final TextView welcomeText;

  @NonNull
  public final CircularProgressIndicator progressIndicator;

  private LayoutHcWelcomeViewBinding(@NonNull LinearLayout rootView, @NonNull CardView welcomeCard, @NonNull TextView welcomeText, @NonNull CircularProgressIndicator progressIndicator) {
    this.rootView = rootView;
    this.welcomeCard = welcomeCard;
    this.welcomeText = welcomeText;
    this.progressIndicator = progressIndicator;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutHcWelcomeViewBinding inflate(@NonNull LayoutInflater inflater) {
    // For callers with no container: nothing is attached and the root's layout params stay unset.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutHcWelcomeViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflates against parent only for its layout params and attaches afterwards; a null parent
    // with attachToParent true makes addView throw.
    View root = inflater.inflate(R.layout.layout_hc_welcome_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutHcWelcomeViewBinding bind(@NonNull View rootView) {
    int id;
    // Looks up the views in the order card, text, indicator, and the first one not found ends the
    // search. For example, a layout without the indicator reaches the throw with id equal to
    // R.id.progressIndicator.
    missingId: {
      id = R.id.welcomeCard;
      CardView welcomeCard = rootView.findViewById(id);
      if (welcomeCard == null) {
        break missingId;
      }

      id = R.id.welcomeText;
      TextView welcomeText = rootView.findViewById(id);
      if (welcomeText == null) {
        break missingId;
      }

      id = R.id.progressIndicator;
      CircularProgressIndicator progressIndicator = rootView.findViewById(id);
      if (progressIndicator == null) {
        break missingId;
      }

      return new LayoutHcWelcomeViewBinding((LinearLayout) rootView, welcomeCard, welcomeText, progressIndicator);
    }
    // getResourceName turns the id into its full "package:id/name" form for the message; an id
    // that is not in the resources makes it throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

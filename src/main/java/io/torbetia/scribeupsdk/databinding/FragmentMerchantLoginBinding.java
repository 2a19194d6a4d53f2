/*
 * Binds the views of the merchant login layout to typed fields. inflate builds the view tree from
 * R.layout.fragment_merchant_login and hands its root to bind, which looks up each required child
 * by id and passes them to the private constructor. A caller either inflates through this class or
 * calls bind on a root it inflated itself. Either way, every field ends up set, or bind throws
 * before any object is built.
 */
package io.torbetia.scribeupsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import io.torbetia.scribeupsdk.R;

public final class FragmentMerchantLoginBinding {
  @NonNull

  private final ConstraintLayout rootView;

  @NonNull

  public final ImageButton closeButton;

  @NonNull

  public final ConstraintLayout fragmentMerchantLogin;

  @NonNull

  public final ConstraintLayout header;

  @NonNull

  public final ImageButton refreshButton;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final WebView webView;

  @NonNull
  public static FragmentMerchantLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached to anything.
    return inflate(inflater, null, false);
  }

  @NonNull

  public View getRoot() {
    return getRootView();
  }

  @NonNull
  public static FragmentMerchantLoginBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets layout params built from it, while attach is
    // always false; attaching happens separately below, so bind runs on the same root either way.
    // With attachToParent true and a null parent, the addView call fails.
    View root = inflater.inflate(R.layout.fragment_merchant_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public ConstraintLayout getRootView() {
    return rootView;
  }

  private FragmentMerchantLoginBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton closeButton, @NonNull ConstraintLayout fragmentMerchantLogin,
      @NonNull ConstraintLayout header, @NonNull ImageButton refreshButton,
      @NonNull TextView titleTextView, @NonNull WebView webView) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.fragmentMerchantLogin = fragmentMerchantLogin;
    this.header = header;
    this.refreshButton = refreshButton;
    this.titleTextView = titleTextView;
    this.webView = webView;
  }

  @NonNull
  public static FragmentMerchantLoginBinding bind(@NonNull View rootView) {

    int id;
    // Each failed lookup breaks out of this labeled block, leaving id set to the first missing
    // view's id. For example, if header is absent, control leaves with id = R.id.header, and the
    // closeButton already found is discarded.
    missingId: {
      id = R.id.closeButton;
      ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      // The root itself serves as the fragment_merchant_login view, so no lookup is needed; the
      // cast throws ClassCastException if the inflated root is not a ConstraintLayout.
      ConstraintLayout fragmentMerchantLogin = (ConstraintLayout) rootView;

      id = R.id.header;
      ConstraintLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.refreshButton;
      ImageButton refreshButton = ViewBindings.findChildViewById(rootView, id);
      if (refreshButton == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // Only reached when all five lookups returned non-null, which keeps every @NonNull field
      // filled.
      return new FragmentMerchantLoginBinding((ConstraintLayout) rootView, closeButton,
          fragmentMerchantLogin, header, refreshButton, titleTextView, webView);
    }
    // Converts the numeric id into its resource name so the exception message names the missing
    // view instead of a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

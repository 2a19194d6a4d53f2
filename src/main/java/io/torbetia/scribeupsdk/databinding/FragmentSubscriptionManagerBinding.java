/*
 * Binds the views of the subscription manager layout to typed fields. inflate builds the tree from
 * R.layout.fragment_subscription_manager and passes its root to bind. bind resolves each required
 * child by id, in the order closeButton, header, refreshButton, titleTextView, webView, then
 * builds the binding through the private constructor. Unlike the merchant login binding,
 * closeButton is a plain Button here, so the layout's close view must be a Button.
 */
package io.torbetia.scribeupsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import io.torbetia.scribeupsdk.R;

public final class FragmentSubscriptionManagerBinding {
  @NonNull

  private final ConstraintLayout rootView;

  @NonNull

  public final Button closeButton;

  @NonNull

  public final ConstraintLayout fragmentSubscriptionManager;

  @NonNull

  public final ConstraintLayout header;

  @NonNull

  public final ImageButton refreshButton;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final WebView webView;

  @NonNull
  public static FragmentSubscriptionManagerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent: the root receives no container layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull

  public View getRoot() {
    return getRootView();
  }

  @NonNull
  public static FragmentSubscriptionManagerBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded to the inflater; the root is added to parent by hand below,
    // so bind always sees the inflated root itself. Passing true with a null parent makes the
    // addView call fail.
    View root = inflater.inflate(R.layout.fragment_subscription_manager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public ConstraintLayout getRootView() {
    return rootView;
  }

  private FragmentSubscriptionManagerBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button closeButton, @NonNull ConstraintLayout fragmentSubscriptionManager,
      @NonNull ConstraintLayout header, @NonNull ImageButton refreshButton,
      @NonNull TextView titleTextView, @NonNull WebView webView) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.fragmentSubscriptionManager = fragmentSubscriptionManager;
    this.header = header;
    this.refreshButton = refreshButton;
    this.titleTextView = titleTextView;
    this.webView = webView;
  }

  @NonNull
  public static FragmentSubscriptionManagerBinding bind(@NonNull View rootView) {

    int id;
    // The labeled block gives one shared error exit: any null lookup breaks out with id still
    // holding the id just searched, so the message reports the first missing view only.
    missingId: {
      id = R.id.closeButton;
      // The generic lookup result is assigned to Button, so a view with this id of an unrelated
      // class throws ClassCastException rather than reaching the null check.
      Button closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      // The root doubles as the fragment_subscription_manager view; a root that is not a
      // ConstraintLayout fails this cast.
      ConstraintLayout fragmentSubscriptionManager = (ConstraintLayout) rootView;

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

      // Reached only after every lookup succeeded, so none of the @NonNull fields can be null.
      return new FragmentSubscriptionManagerBinding((ConstraintLayout) rootView, closeButton,
          fragmentSubscriptionManager, header, refreshButton, titleTextView, webView);
    }
    // Turns the missing id into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

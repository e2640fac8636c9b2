/*
 * Binds the views of LibraryPhoneActivity's layout by id into the activity's fields and wires the
 * status panel's click to stateConrol; reset nulls the same six fields. Each lookup is required,
 * so a layout lacking any of these ids fails during injection rather than leaving a null field
 * behind.
 */
package com.melrelin.vdp;

import android.view.View;

import butterknife.ButterKnife;

import net.pelretor.appusers.R;

public class LibraryPhoneActivity$$ViewInjector<T extends LibraryPhoneActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.container, "field 'container'");
    target.container = finder.castView(view, R.id.container, "field 'container'");
    // lnrContent gets both a field and a click listener, so tapping the status panel runs
    // stateConrol with the tapped view.
    view = finder.findRequiredView(source, R.id.lnrContent, "field 'lnrContent' and method 'stateConrol'");
    target.lnrContent = finder.castView(view, R.id.lnrContent, "field 'lnrContent'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View clicked) {
          target.stateConrol(clicked);
        }
      });
    view = finder.findRequiredView(source, R.id.imgContent, "field 'imgContent'");
    target.imgContent = finder.castView(view, R.id.imgContent, "field 'imgContent'");
    view = finder.findRequiredView(source, R.id.textState, "field 'textState'");
    target.textState = finder.castView(view, R.id.textState, "field 'textState'");
    view = finder.findRequiredView(source, R.id.webViewloading, "field 'webViewloading'");
    target.webViewloading = finder.castView(view, R.id.webViewloading, "field 'webViewloading'");
    // The bottomBanner id is stored in the field named webView, which initWebView passes to
    // loadBanner.
    view = finder.findRequiredView(source, R.id.bottomBanner, "field 'webView'");
    target.webView = finder.castView(view, R.id.bottomBanner, "field 'webView'");
  }

  @Override public void reset(T target) {
    target.container = null;
    target.lnrContent = null;
    target.imgContent = null;
    target.textState = null;
    target.webViewloading = null;
    target.webView = null;
  }
}

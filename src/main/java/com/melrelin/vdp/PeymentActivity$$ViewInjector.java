/*
 * Binds PeymentActivity's loading web view, loading panel and waiting text by id into its fields,
 * failing at injection time if any id is absent; reset, reached through the ButterKnife.reset call
 * in onDestroy, clears all three view references.
 */
package com.melrelin.vdp;

import android.view.View;

import butterknife.ButterKnife;

import net.pelretor.appusers.R;

public class PeymentActivity$$ViewInjector<T extends PeymentActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.webviewLoading, "field 'webviewLoading'");
    target.webviewLoading = finder.castView(view, R.id.webviewLoading, "field 'webviewLoading'");
    view = finder.findRequiredView(source, R.id.lnrLoading, "field 'lnrLoading'");
    target.lnrLoading = finder.castView(view, R.id.lnrLoading, "field 'lnrLoading'");
    view = finder.findRequiredView(source, R.id.txtWaiting, "field 'txtWaiting'");
    target.txtWaiting = finder.castView(view, R.id.txtWaiting, "field 'txtWaiting'");
  }

  @Override public void reset(T target) {
    target.webviewLoading = null;
    target.lnrLoading = null;
    target.txtWaiting = null;
  }
}

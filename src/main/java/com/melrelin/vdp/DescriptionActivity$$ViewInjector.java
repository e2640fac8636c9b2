/*
 * Looks up the two views DescriptionActivity needs by id in the given source and stores them in
 * its fields; a missing id makes findRequiredView fail at once instead of leaving a null field,
 * and reset sets both fields back to null.
 */
package com.melrelin.vdp;

import android.view.View;

import butterknife.ButterKnife;

import net.pelretor.appusers.R;

public class DescriptionActivity$$ViewInjector<T extends DescriptionActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.webviewLoading, "field 'webviewLoading'");
    target.webviewLoading = finder.castView(view, R.id.webviewLoading, "field 'webviewLoading'");
    view = finder.findRequiredView(source, R.id.loading, "field 'loading'");
    target.loading = finder.castView(view, R.id.loading, "field 'loading'");
  }

  @Override public void reset(T target) {
    target.webviewLoading = null;
    target.loading = null;
  }
}

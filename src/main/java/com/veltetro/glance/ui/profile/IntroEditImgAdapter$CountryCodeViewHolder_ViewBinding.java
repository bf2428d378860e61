/*
 * ButterKnife binder for the image grid holder: the constructor fills userHead and del from the
 * item view by id, and findRequiredView fails if either id is missing. unbind nulls both fields
 * and clears its target, so a second call throws IllegalStateException.
 */
package com.veltetro.glance.ui.profile;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltetro.glance.R;
import com.veltetro.pictureservice.view.FCImageView;

public class IntroEditImgAdapter$CountryCodeViewHolder_ViewBinding implements Unbinder {
  private IntroEditImgAdapter.CountryCodeViewHolder target;

  @UiThread
  public IntroEditImgAdapter$CountryCodeViewHolder_ViewBinding(
      IntroEditImgAdapter.CountryCodeViewHolder target, View source) {
    this.target = target;

    target.userHead = Utils.findRequiredViewAsType(source, R.id.img, "field 'userHead'", FCImageView.class);
    target.del = Utils.findRequiredView(source, R.id.del, "field 'del'");
  }

  @Override
  @CallSuper
  public void unbind() {
    IntroEditImgAdapter.CountryCodeViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userHead = null;
    target.del = null;
  }
}

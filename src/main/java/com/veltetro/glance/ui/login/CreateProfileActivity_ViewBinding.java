/*
 * Connects views of an inflated layout to fields of a CreateProfileActivity and routes their
 * clicks to its handler methods, in the Butter Knife Unbinder pattern. The constructor looks up
 * each view by id under source, casts it when the field has a specific type, and for each
 * clickable view stores a private reference and installs a DebouncingOnClickListener that calls
 * one target method. unbind() undoes this once: it nulls every target field, then detaches each
 * stored listener and drops its reference.
 */
package com.veltetro.glance.ui.login;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltetro.flash.R;
import com.veltetro.glance.base.view.IconTextBtn;
import com.veltetro.pictureservice.view.FCImageView;

public class CreateProfileActivity_ViewBinding implements Unbinder {
  /**
   * Activity receiving the views; unbind() sets it to null, which is how a second unbind call is
   * detected.
   */
  private CreateProfileActivity target;

  /**
   * Each view* field holds one clickable view so unbind() can remove its listener; two of them,
   * the tall and work-home layouts, have no matching field on the target.
   */
  private View viewHead;

  private View viewFemale;

  private View viewMale;

  private View viewDone;

  private View viewBack;

  private View viewNextStep;

  private View viewBirthdayLayout;

  private View viewTallLayout;

  private View viewWorkHomeLayout;

  /**
   * Must run on the main thread once source holds the inflated layout. A missing id or a wrong
   * view type makes Utils throw IllegalStateException partway through, after earlier fields and
   * listeners are already set, and no binding object is returned to undo them.
   */
  @UiThread
  public CreateProfileActivity_ViewBinding(CreateProfileActivity target, View source) {
    this.target = target;

    View view;
    // The description string names the field and method and shows up in the exception message if
    // the id is absent. This id comes from the R class imported from com.veltetro.flash, while
    // most others here are qualified with com.veltetro.glance.R.
    view = Utils.findRequiredView(source, R.id.head, "field 'headImageView' and method 'onTouxiangLayClicked'");
    target.headImageView = Utils.castView(view, R.id.head, "field 'headImageView'", FCImageView.class);
    viewHead = view;
    // The anonymous listener captures the constructor's target parameter, not this.target, so only
    // removing the listener in unbind() stops clicks from reaching the activity; the debouncing
    // base drops rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTouxiangLayClicked();
      }
    });
    // Views without a click handler use findRequiredViewAsType, which finds and casts in one call
    // and keeps no private reference.
    target.nameInput = Utils.findRequiredViewAsType(source, com.veltetro.glance.R.id.name_input, "field 'nameInput'", EditText.class);
    target.birthdayText = Utils.findRequiredViewAsType(source, com.veltetro.glance.R.id.birthday_text, "field 'birthdayText'", TextView.class);
    target.tallText = Utils.findRequiredViewAsType(source, com.veltetro.glance.R.id.tall_text, "field 'tallText'", TextView.class);
    target.areaText = Utils.findRequiredViewAsType(source, com.veltetro.glance.R.id.work_home_text, "field 'areaText'", TextView.class);
    view = Utils.findRequiredView(source, com.veltetro.glance.R.id.female_view, "field 'sexFemale' and method 'onSexFemaleClicked'");
    target.sexFemale = Utils.castView(view, com.veltetro.glance.R.id.female_view, "field 'sexFemale'", IconTextBtn.class);
    viewFemale = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSexFemaleClicked();
      }
    });
    view = Utils.findRequiredView(source, com.veltetro.glance.R.id.male_view, "field 'sexMale' and method 'onSexMaleClicked'");
    target.sexMale = Utils.castView(view, com.veltetro.glance.R.id.male_view, "field 'sexMale'", IconTextBtn.class);
    viewMale = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSexMaleClicked();
      }
    });
    // The done id fills the field pswNextStep, and its clicks go to onPswNextStepClicked.
    view = Utils.findRequiredView(source, com.veltetro.glance.R.id.done, "field 'pswNextStep' and method 'onPswNextStepClicked'");
    target.pswNextStep = Utils.castView(view, com.veltetro.glance.R.id.done, "field 'pswNextStep'", TextView.class);
    viewDone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPswNextStepClicked();
      }
    });
    // Bound as a plain View with no cast and no listener.
    target.modifyHeadImg = Utils.findRequiredView(source, com.veltetro.glance.R.id.change_head, "field 'modifyHeadImg'");
    // Clicks here call the target's onBackPressed, the Activity method that also handles the
    // system back key.
    view = Utils.findRequiredView(source, com.veltetro.glance.R.id.back_view, "field 'backView' and method 'onBackPressed'");
    target.backView = Utils.castView(view, com.veltetro.glance.R.id.back_view, "field 'backView'", ImageView.class);
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackPressed();
      }
    });
    target.profileTitle = Utils.findRequiredViewAsType(source, com.veltetro.glance.R.id.profile_title, "field 'profileTitle'", TextView.class);
    target.profileDesc = Utils.findRequiredViewAsType(source, com.veltetro.glance.R.id.profile_desc, "field 'profileDesc'", TextView.class);
    // next_step is again resolved through the com.veltetro.flash R class; the field is typed View,
    // so no cast is needed.
    view = Utils.findRequiredView(source, R.id.next_step, "field 'nextStep' and method 'onNext1Clicked'");
    target.nextStep = view;
    viewNextStep = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNext1Clicked();
      }
    });
    target.profilePage1 = Utils.findRequiredViewAsType(source, com.veltetro.glance.R.id.profile_page1, "field 'profilePage1'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, com.veltetro.glance.R.id.birthday_layout, "field 'birthdayLayout' and method 'onBirthdayLayoutClicked'");
    target.birthdayLayout = Utils.castView(view, com.veltetro.glance.R.id.birthday_layout, "field 'birthdayLayout'", RelativeLayout.class);
    viewBirthdayLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBirthdayLayoutClicked();
      }
    });
    target.profilePage2 = Utils.findRequiredViewAsType(source, com.veltetro.glance.R.id.profile_page2, "field 'profilePage2'", ConstraintLayout.class);
    target.rootView = Utils.findRequiredViewAsType(source, com.veltetro.glance.R.id.rootView, "field 'rootView'", ConstraintLayout.class);
    // Click-only binding: the description names just the method, and the private field is the
    // view's only stored reference, kept for listener removal.
    view = Utils.findRequiredView(source, com.veltetro.glance.R.id.tall_layout, "method 'onTallLayoutClicked'");
    viewTallLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTallLayoutClicked();
      }
    });
    view = Utils.findRequiredView(source, com.veltetro.glance.R.id.work_home_layout, "method 'onWorkHomeLayoutClicked'");
    viewWorkHomeLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onWorkHomeLayoutClicked();
      }
    });
  }

  /**
   * Uses a local copy of target because this.target is cleared first; a second call finds it null
   * and throws.
   */
  @Override
  @CallSuper
  public void unbind() {
    CreateProfileActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headImageView = null;
    target.nameInput = null;
    target.birthdayText = null;
    target.tallText = null;
    target.areaText = null;
    target.sexFemale = null;
    target.sexMale = null;
    target.pswNextStep = null;
    target.modifyHeadImg = null;
    target.backView = null;
    target.profileTitle = null;
    target.profileDesc = null;
    target.nextStep = null;
    target.profilePage1 = null;
    target.birthdayLayout = null;
    target.profilePage2 = null;
    target.rootView = null;

    // Setting each listener to null stops later clicks on a still-attached view from calling into
    // the unbound activity.
    viewHead.setOnClickListener(null);
    viewHead = null;
    viewFemale.setOnClickListener(null);
    viewFemale = null;
    viewMale.setOnClickListener(null);
    viewMale = null;
    viewDone.setOnClickListener(null);
    viewDone = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewNextStep.setOnClickListener(null);
    viewNextStep = null;
    viewBirthdayLayout.setOnClickListener(null);
    viewBirthdayLayout = null;
    viewTallLayout.setOnClickListener(null);
    viewTallLayout = null;
    viewWorkHomeLayout.setOnClickListener(null);
    viewWorkHomeLayout = null;
  }
}

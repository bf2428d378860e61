/*
 * Binds MedaiCaptureActivity's views from an inflated layout and wires their clicks to the
 * activity's handler methods, and unbind undoes it. The constructor looks up each id, casts it to
 * the field's expected type and stores it in the activity. Ten of these views also get a listener
 * and are kept in this object's fields so unbind can detach it. unbind clears every activity field
 * and listener and may run only once per binding.
 */
package com.veltetro.glance.media;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltetro.glance.R;
import com.veltetro.glance.base.view.RingProgressView;

import org.wysaid.view.CameraRecordGLSurfaceView;

public class MedaiCaptureActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value means the bindings are already
   * cleared.
   */
  private MedaiCaptureActivity activity;

  /**
   * Holds the close-page view only so unbind can remove its listener; the nine other View fields
   * below do the same for their own views.
   */
  private View closePageView;

  private View cameraSwitchView;

  private View cameraFlashView;

  private View startBtnView;

  private View backView;

  private View videoPlayBtnView;

  private View saveView;

  private View audioView;

  private View confirmView;

  private View retakeView;

  @SuppressLint("ClickableViewAccessibility")
  @UiThread
  public MedaiCaptureActivity_ViewBinding(MedaiCaptureActivity activity, View view) {
    this.activity = activity;

    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type, and the quoted text names the field in that error message.
    activity.mCameraView = Utils.findRequiredViewAsType(view, R.id.myGLSurfaceView, "field 'mCameraView'", CameraRecordGLSurfaceView.class);
    // Lookup and cast are done as separate steps here because the same raw view also receives the
    // click listener.
    View view1 = Utils.findRequiredView(view, R.id.close_page, "field 'closePage' and method 'onClosePageClicked'");
    activity.closePage = Utils.castView(view1, R.id.close_page, "field 'closePage'", ImageView.class);
    this.closePageView = view1;
    // The debouncing listener drops further clicks on any debounced view until the main thread has
    // handled the current one, so a quick double tap calls onClosePageClicked once.
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onClosePageClicked();
      }
    });
    View view2 = Utils.findRequiredView(view, R.id.camera_switch, "field 'cameraSwitch' and method 'onCameraSwitchClicked'");
    activity.cameraSwitch = Utils.castView(view2, R.id.camera_switch, "field 'cameraSwitch'", ImageView.class);
    this.cameraSwitchView = view2;
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onCameraSwitchClicked();
      }
    });
    View view3 = Utils.findRequiredView(view, R.id.camera_flash, "field 'cameraFlash' and method 'onCameraFlashClicked'");
    activity.cameraFlash = Utils.castView(view3, R.id.camera_flash, "field 'cameraFlash'", ImageView.class);
    this.cameraFlashView = view3;
    view3.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onCameraFlashClicked();
      }
    });
    activity.btnDesc = Utils.findRequiredViewAsType(view, R.id.btn_desc, "field 'btnDesc'", TextView.class);
    View view4 = Utils.findRequiredView(view, R.id.start_btn, "field 'startBtn' and method 'onStartBtnClicked'");
    activity.startBtn = Utils.castView(view4, R.id.start_btn, "field 'startBtn'", FrameLayout.class);
    this.startBtnView = view4;
    // The start button gets a touch listener instead of a click listener, so the activity sees
    // every MotionEvent, and its boolean result decides whether the touch is consumed.
    view4.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return activity.onStartBtnClicked(v, event);
      }
    });
    // tool_lay, back and top_lay are looked up through the R class of the com.veltetro.flash
    // package rather than this package's R.
    activity.toolLay = Utils.findRequiredViewAsType(view, com.veltetro.flash.R.id.tool_lay, "field 'toolLay'", ConstraintLayout.class);
    // The views bound from here to the next listener get no handler; the activity only holds
    // references to them.
    activity.recordProgress = Utils.findRequiredViewAsType(view, R.id.record_progress, "field 'recordProgress'", RingProgressView.class);
    activity.recordCountDown = Utils.findRequiredViewAsType(view, R.id.record_count_down, "field 'recordCountDown'", TextView.class);
    activity.resultVideo = Utils.findRequiredViewAsType(view, R.id.result_video, "field 'resultVideo'", VideoView.class);
    activity.resultImg = Utils.findRequiredViewAsType(view, R.id.result_img, "field 'resultImg'", ImageView.class);
    View view5 = Utils.findRequiredView(view, com.veltetro.flash.R.id.back, "field 'back' and method 'onBackClicked'");
    activity.back = Utils.castView(view5, com.veltetro.flash.R.id.back, "field 'back'", ImageView.class);
    this.backView = view5;
    view5.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onBackClicked();
      }
    });
    View view6 = Utils.findRequiredView(view, R.id.video_play_btn, "field 'videoPlayBtn' and method 'onVideoPlayBtnClicked'");
    activity.videoPlayBtn = Utils.castView(view6, R.id.video_play_btn, "field 'videoPlayBtn'", ImageView.class);
    this.videoPlayBtnView = view6;
    view6.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onVideoPlayBtnClicked();
      }
    });
    View view7 = Utils.findRequiredView(view, R.id.save, "field 'save' and method 'onSaveClicked'");
    activity.save = Utils.castView(view7, R.id.save, "field 'save'", TextView.class);
    this.saveView = view7;
    view7.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onSaveClicked();
      }
    });
    View view8 = Utils.findRequiredView(view, R.id.audio, "field 'audio' and method 'onAudioClicked'");
    activity.audio = Utils.castView(view8, R.id.audio, "field 'audio'", TextView.class);
    this.audioView = view8;
    view8.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onAudioClicked();
      }
    });
    View view9 = Utils.findRequiredView(view, R.id.confirm, "field 'confirm' and method 'onConfirmClicked'");
    activity.confirm = Utils.castView(view9, R.id.confirm, "field 'confirm'", ImageView.class);
    this.confirmView = view9;
    view9.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onConfirmClicked();
      }
    });
    // startBtnCircle and startBtnLay are separate views from startBtn and receive no touch
    // handling of their own.
    activity.startBtnCircle = Utils.findRequiredViewAsType(view, R.id.start_btn_circle, "field 'startBtnCircle'", ImageView.class);
    activity.startBtnLay = Utils.findRequiredViewAsType(view, R.id.start_btn_lay, "field 'startBtnLay'", FrameLayout.class);
    // The field and method names differ here: the retake view calls onReCapture.
    View view10 = Utils.findRequiredView(view, R.id.retake, "field 'retake' and method 'onReCapture'");
    activity.retake = Utils.castView(view10, R.id.retake, "field 'retake'", TextView.class);
    this.retakeView = view10;
    view10.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onReCapture();
      }
    });
    activity.toolLayBelow = Utils.findRequiredViewAsType(view, R.id.tool_lay_below, "field 'toolLayBelow'", ConstraintLayout.class);
    activity.resultTop = Utils.findRequiredViewAsType(view, R.id.result_top, "field 'resultTop'", ConstraintLayout.class);
    activity.resultBelow = Utils.findRequiredViewAsType(view, R.id.result_below, "field 'resultBelow'", ConstraintLayout.class);
    activity.topLay = Utils.findRequiredViewAsType(view, com.veltetro.flash.R.id.top_lay, "field 'topLay'", FrameLayout.class);
    activity.belowLay = Utils.findRequiredViewAsType(view, R.id.below_lay, "field 'belowLay'", FrameLayout.class);
  }

  /**
   * Subclasses that override unbind must call this version.
   */
  @CallSuper
  @Override
  public void unbind() {
    MedaiCaptureActivity activity = this.activity;
    // A second call throws instead of doing nothing, because the activity reference was already
    // nulled by the first call.
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.activity = null;

    // Drops the activity's references to the bound views so that they are no longer reachable
    // through it after unbind.
    activity.mCameraView = null;
    activity.closePage = null;
    activity.cameraSwitch = null;
    activity.cameraFlash = null;
    activity.btnDesc = null;
    activity.startBtn = null;
    activity.toolLay = null;
    activity.recordProgress = null;
    activity.recordCountDown = null;
    activity.resultVideo = null;
    activity.resultImg = null;
    activity.back = null;
    activity.videoPlayBtn = null;
    activity.save = null;
    activity.audio = null;
    activity.confirm = null;
    activity.startBtnCircle = null;
    activity.startBtnLay = null;
    activity.retake = null;
    activity.toolLayBelow = null;
    activity.resultTop = null;
    activity.resultBelow = null;
    activity.topLay = null;
    activity.belowLay = null;

    // Listeners are removed from the same ten views that received them, and startBtn needs
    // setOnTouchListener(null) because it was given a touch listener rather than a click listener.
    closePageView.setOnClickListener(null);
    closePageView = null;
    cameraSwitchView.setOnClickListener(null);
    cameraSwitchView = null;
    cameraFlashView.setOnClickListener(null);
    cameraFlashView = null;
    startBtnView.setOnTouchListener(null);
    startBtnView = null;
    backView.setOnClickListener(null);
    backView = null;
    videoPlayBtnView.setOnClickListener(null);
    videoPlayBtnView = null;
    saveView.setOnClickListener(null);
    saveView = null;
    audioView.setOnClickListener(null);
    audioView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
    retakeView.setOnClickListener(null);
    retakeView = null;
  }
}

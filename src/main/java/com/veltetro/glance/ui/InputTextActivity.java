/*
 * Shows a text editor whose title, hint, starting text, height and length limit come from intent
 * extras, and returns the typed text to the caller. InputTextLauncher packs those values into an
 * Intent and starts this activity, either through a callback or as a plain activity result.
 * onCreate inflates the layout and then runs initView, which reads the extras back. The confirm
 * button is enabled from debounced text changes. On tap it finishes with RESULT_OK and puts the
 * text in the "text" extra, while getCachedView memoizes the findViewById lookups used throughout.
 */
package com.veltetro.glance.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltetro.base.util.ToastUtils;
import com.veltetro.glance.R;
import com.veltetro.glance.base.AppBaseActivity;

import app.util.CommonUtils;
import app.common.util.TextFilters;



import java.util.HashMap;
import java.util.concurrent.TimeUnit;
import io.reactivex.android.schedulers.AndroidSchedulers;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.jakewharton.rxbinding2.widget.TextViewAfterTextChangeEvent;
import io.reactivex.Observable;
import io.reactivex.observers.DisposableObserver;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class InputTextActivity extends AppBaseActivity {
   /**
    * Shared launcher instance; callers start this screen through Companion.start or start$default.
    */
   public static final InputTextActivity.InputTextLauncher Companion = new InputTextActivity.InputTextLauncher(null);
   /**
    * Created lazily by getCachedView; maps a view id to the view found for it.
    */
   private HashMap viewCache;

   /**
    * Must run after setContentView, because every lookup here goes through findViewById on the
    * inflated layout.
    */
   public final void initView() {
      ((ImageView)this.getCachedView(R.id.back)).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            InputTextActivity.this.onBackPressed();
         }
      });
      // Only an event followed by 500 ms without further changes passes, and it is delivered on
      // the main thread so onNext may touch views; typing 'a', 'b', 'c' quickly yields one event
      // for "abc".
      Observable<TextViewAfterTextChangeEvent> textChanges = RxTextView.afterTextChangeEvents((EditText)this.getCachedView(R.id.edit_text)).debounce(500L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread());
      DisposableObserver observer = new DisposableObserver<TextViewAfterTextChangeEvent>() {
         @Override
         public void onComplete() {
         }

         @Override
         public void onError(Throwable error) {
            Intrinsics.checkNotNullParameter(error, "e");
         }

         @Override
         public void onNext(TextViewAfterTextChangeEvent event) {
            Intrinsics.checkNotNullParameter(event, "textViewAfterTextChangeEvent");
            TextView okButton = (TextView)InputTextActivity.this.getCachedView(R.id.input_ok);
            Intrinsics.checkNotNullExpressionValue(okButton, "input_ok");
            EditText editText = (EditText)InputTextActivity.this.getCachedView(R.id.edit_text);
            Intrinsics.checkNotNullExpressionValue(editText, "edit_text");
            // XOR with true negates isEmpty, so the button is enabled exactly when the box holds
            // at least one character; because of the debounce the state trails the text by about
            // half a second.
            okButton.setEnabled(TextUtils.isEmpty(editText.getText()) ^ true);
         }
      };
      // Subscribing happens before fillText is set further down, so the prefilled text also passes
      // through this pipeline and sets the button state.
      textChanges.subscribeWith(observer);
      // Hands the live observer to the base activity's addDisposable.
      this.addDisposable(observer);
      ((TextView)this.getCachedView(R.id.input_ok)).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            Intent intent = new Intent();
            EditText editText = (EditText)InputTextActivity.this.getCachedView(R.id.edit_text);
            Intrinsics.checkNotNullExpressionValue(editText, "edit_text");
            // The caller reads the entered text from the "text" extra; -1 is Activity.RESULT_OK.
            intent.putExtra("text", editText.getText().toString());
            InputTextActivity.this.setResult(-1, intent);
            InputTextActivity.this.finish();
         }
      });
      // Height in pixels comes from the caller, falling back to 64 dp converted to pixels when the
      // extra is absent, the same default the launcher uses.
      CommonUtils.setHeight((EditText)this.getCachedView(R.id.edit_text), this.getIntent().getIntExtra("editTextHeightInPx", me.nereo.multi_image_selector.utils.ScreenUtils.dp2px(64)));
      TextView titleView = (TextView)this.getCachedView(R.id.input_title);
      Intrinsics.checkNotNullExpressionValue(titleView, "input_title");
      titleView.setText(ToastUtils.toDisplayText(this.getIntent().getStringExtra("title")));
      EditText editText = (EditText)this.getCachedView(R.id.edit_text);
      Intrinsics.checkNotNullExpressionValue(editText, "edit_text");
      editText.setHint(ToastUtils.toDisplayText(this.getIntent().getStringExtra("hint")));
      ((EditText)this.getCachedView(R.id.edit_text)).setText(ToastUtils.toDisplayText(this.getIntent().getStringExtra("fillText")));
      // Values of 0 or below install no filter; this covers the launcher default of -1 and the
      // missing-extra default of 0.
      if (this.getIntent().getIntExtra("maxLength", 0) > 0) {
         editText = (EditText)this.getCachedView(R.id.edit_text);
         Intrinsics.checkNotNullExpressionValue(editText, "edit_text");
         // The filter gets twice the requested value, so maxLength 20 passes 40; setFilters
         // replaces any filters already on the field.
         InputFilter[] filters = new InputFilter[]{TextFilters.maxLength(this.getIntent().getIntExtra("maxLength", 0) * 2)};
         editText.setFilters(filters);
      }

   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_input_text);
      this.initView();
   }

   /**
    * Calls findViewById only on a cache miss. A null result is stored too, but a stored null reads
    * as a miss, so the lookup is retried next time; keys are boxed ints.
    */
   public View getCachedView(int id) {
      if (this.viewCache == null) {
         this.viewCache = new HashMap();
      }

      View cached = (View)this.viewCache.get(id);
      View result = cached;
      if (cached == null) {
         cached = this.findViewById(id);
         this.viewCache.put(id, cached);
         result = cached;
      }

      return result;
   }

   /**
    * Builds the launch Intent for InputTextActivity; its one shown instance is Companion.
    */
   public static final class InputTextLauncher {
      private InputTextLauncher() {
      }

      /**
       * The marker argument is ignored; this just runs the private constructor.
       */
      public InputTextLauncher(DefaultConstructorMarker marker) {
         this();
      }

      // Each set bit of mask replaces the matching argument with its default value.
      public static void start$default(InputTextActivity.InputTextLauncher launcher, AppBaseActivity activity, String title, String hint, String fillText, int maxLength, int requestCode, AppBaseActivity.ActivityResultCallback callback, int editTextHeightInPx, int mask, Object ignored) {
         // Bits 1, 2 and 4 are never tested, so title and hint are always taken as given; for
         // example mask 96 (32 | 64) keeps fillText and maxLength, uses request code 1000 and
         // drops the callback.
         if ((mask & 8) != 0) {
            fillText = "";
         }

         if ((mask & 16) != 0) {
            maxLength = -1;
         }

         if ((mask & 32) != 0) {
            requestCode = 1000;
         }

         if ((mask & 64) != 0) {
            callback = null;
         }

         if ((mask & 128) != 0) {
            editTextHeightInPx = me.nereo.multi_image_selector.utils.ScreenUtils.dp2px(64);
         }

         launcher.start(activity, title, hint, fillText, maxLength, requestCode, callback, editTextHeightInPx);
      }

      /**
       * activity, title and hint must be non-null or checkNotNullParameter throws; fillText is
       * stored as passed.
       */
      public final void start(AppBaseActivity activity, String title, String hint, String fillText, int maxLength, int requestCode, AppBaseActivity.ActivityResultCallback callback, int editTextHeightInPx) {
         Intrinsics.checkNotNullParameter(activity, "activity");
         Intrinsics.checkNotNullParameter(title, "title");
         Intrinsics.checkNotNullParameter(hint, "hint");
         Intent intent = new Intent(activity, InputTextActivity.class);
         intent.putExtra("title", title);
         intent.putExtra("hint", hint);
         intent.putExtra("maxLength", maxLength);
         intent.putExtra("fillText", fillText);
         intent.putExtra("editTextHeightInPx", editTextHeightInPx);
         // With a callback, the base activity's startActivityForCallback receives the result;
         // otherwise it arrives through the caller's normal onActivityResult under requestCode.
         if (callback != null) {
            activity.startActivityForCallback(intent, requestCode, callback);
         } else {
            activity.startActivityForResult(intent, requestCode);
         }

      }
   }
}

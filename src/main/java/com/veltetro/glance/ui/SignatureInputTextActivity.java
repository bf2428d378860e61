/*
 * Edits a signature: it shows the title, hint and prefilled text from intent extras and keeps a
 * remaining-count label against a budget of 200 characters. On confirm it returns the text with
 * RESULT_OK under the "text" extra. onCreate inflates the layout and runs initView, which wires
 * the back and confirm buttons and a debounced text watcher. getCachedView memoizes the view
 * lookups used throughout.
 */
package com.veltetro.glance.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltetro.base.util.ToastUtils;
import com.veltetro.glance.R;
import com.veltetro.glance.base.AppBaseActivity;

import app.util.CommonUtils;



import java.util.HashMap;
import java.util.concurrent.TimeUnit;
import io.reactivex.android.schedulers.AndroidSchedulers;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.jakewharton.rxbinding2.widget.TextViewAfterTextChangeEvent;
import io.reactivex.Observable;
import io.reactivex.observers.DisposableObserver;
import kotlin.jvm.internal.Intrinsics;

public final class SignatureInputTextActivity extends AppBaseActivity {
   /**
    * Created lazily by getCachedView; maps a view id to the view found for it.
    */
   private HashMap viewCache;

   public final void initView() {
      ((ImageView)this.getCachedView(R.id.back)).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            SignatureInputTextActivity.this.onBackPressed();
         }
      });
      // Only an event followed by 500 ms without further changes passes, and it is delivered on
      // the main thread so onNext may update views.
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
            TextView textView = (TextView)SignatureInputTextActivity.this.getCachedView(R.id.input_ok);
            Intrinsics.checkNotNullExpressionValue(textView, "input_ok");
            EditText editText = (EditText)SignatureInputTextActivity.this.getCachedView(R.id.edit_text);
            Intrinsics.checkNotNullExpressionValue(editText, "edit_text");
            // XOR with true negates isEmpty, so confirm is enabled only when the box holds at
            // least one character.
            textView.setEnabled(TextUtils.isEmpty(editText.getText()) ^ true);
            textView = (TextView)SignatureInputTextActivity.this.getCachedView(R.id.count_remain);
            Intrinsics.checkNotNullExpressionValue(textView, "count_remain");
            editText = (EditText)SignatureInputTextActivity.this.getCachedView(R.id.edit_text);
            Intrinsics.checkNotNullExpressionValue(editText, "edit_text");
            // Remaining count is 200 minus the current length, so 35 characters shows "165"; like
            // the button, it updates only after the debounce.
            textView.setText(String.valueOf(200 - editText.getText().length()));
         }
      };
      // Subscribing happens before the prefilled text is set below, so the prefill also produces
      // an event that sets the button and the counter.
      textChanges.subscribeWith(observer);
      this.addDisposable(observer);
      ((TextView)this.getCachedView(R.id.input_ok)).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            Intent intent = new Intent();
            EditText editText = (EditText)SignatureInputTextActivity.this.getCachedView(R.id.edit_text);
            Intrinsics.checkNotNullExpressionValue(editText, "edit_text");
            // The caller reads the edited text from the "text" extra; -1 is Activity.RESULT_OK.
            intent.putExtra("text", editText.getText().toString());
            SignatureInputTextActivity.this.setResult(-1, intent);
            SignatureInputTextActivity.this.finish();
         }
      });
      TextView titleView = (TextView)this.getCachedView(R.id.input_title);
      Intrinsics.checkNotNullExpressionValue(titleView, "input_title");
      titleView.setText(ToastUtils.toDisplayText(this.getIntent().getStringExtra("title")));
      EditText editText = (EditText)this.getCachedView(R.id.edit_text);
      Intrinsics.checkNotNullExpressionValue(editText, "edit_text");
      editText.setHint(ToastUtils.toDisplayText(this.getIntent().getStringExtra("hint")));
      ((EditText)this.getCachedView(R.id.edit_text)).setText(ToastUtils.toDisplayText(this.getIntent().getStringExtra("fillText")));
      CommonUtils.moveCursorToEnd((EditText)this.getCachedView(R.id.edit_text));
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_signature_input_text);
      this.initView();
   }

   /**
    * Calls findViewById only on a cache miss. A stored null reads as a miss, so that lookup is
    * retried on the next call.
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
}

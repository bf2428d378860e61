/*
 * Lets the user submit a work verification made of an industry and optional occupation, a company
 * name and an uploaded image. On creation, initViews wires the rows and buttons, then
 * loadWorkAuthInfo fetches any saved record and fillWorkAuthInfo copies it into the fields and
 * rows. The occupation picker draws on two index-aligned lists that loadIndustries fetches from
 * the server. Image picking uploads the file and keeps the returned id, and company text comes
 * back through onActivityResult. Each change to industryId, imageId or company is followed by
 * updateSubmitButton, and submit sends the four fields and finishes on response code 0.
 */
package com.veltetro.glance.ui.verify;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.veltetro.base.util.ToastUtils;
import com.veltetro.glance.GlanceApplication;
import com.veltetro.glance.R;
import com.veltetro.glance.api.ApiService;
import com.veltetro.glance.base.AppBaseActivity;
import com.veltetro.glance.base.ImageSelectorHelper;
import com.veltetro.glance.base.QiniuUploader;
import com.veltetro.glance.base.view.SettingItemView;
import com.veltetro.glance.data.ImageInfo;
import com.veltetro.glance.data.Industry;
import com.veltetro.glance.data.Occupation;
import com.veltetro.glance.data.WorkAuthInfo;
import com.veltetro.glance.ui.InputTextActivity;
import com.veltetro.http.ResponseObserver;
import com.veltetro.http.model.HttpImage;
import com.veltetro.http.rsp.CommonRsp;
import com.veltetro.http.upload.ResultCallback;
import com.veltetro.http.upload.UploadResult;
import com.veltetro.pictureservice.PictureService;
import com.veltetro.pictureservice.view.FCImageView;


import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import io.reactivex.android.schedulers.AndroidSchedulers;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import io.reactivex.schedulers.Schedulers;

public final class VerifyOccupyActivity extends AppBaseActivity {
   /**
    * Industries from the server, in server order. They fill the picker's first column, and the
    * list doubles as a load-once flag because loadIndustries fetches only while it is empty.
    */
   private ArrayList<Industry> allIndustries = new ArrayList<>();
   /**
    * Second picker column, holding one list per entry of allIndustries at the same index, so a
    * picker selection (options1, options2) indexes both lists together.
    */
   private ArrayList<List<Industry>> industryOccupations = new ArrayList<>();
   /**
    * -1 means no industry chosen; updateSubmitButton treats any value above -1 as set.
    */
   private long industryId = -1L;
   /**
    * Stays 0 until a real occupation is picked or loaded. It is not required for submit, and a
    * placeholder pick resets it to 0.
    */
   private long occupationId;
   /**
    * Id of the uploaded image, or -1 when there is none. Upload success sets it from the server's
    * image record and the delete button resets it to -1.
    */
   private long imageId = -1L;
   /**
    * Company name sent on submit; while it is empty the submit button stays disabled.
    */
   private String company = "";
   /**
    * Lazily created map from view id to view, filled by _$_findCachedViewById.
    */
   private HashMap _$_findViewCache;

   /**
    * Copies a saved verification record into the fields and the on-screen rows. Each part is
    * applied only when present, so missing parts keep their defaults (-1, 0, empty).
    */
   private final void fillWorkAuthInfo(WorkAuthInfo info) {
      Industry industry = info.getIndustry();
      if (industry != null) {
         this.industryId = industry.id;
      }

      Occupation occupation = info.getOccupation();
      if (occupation != null) {
         this.occupationId = occupation.getId();
      }

      // The labeled block lets the full label skip the industry-only fallback. For example,
      // industry "IT" with occupation "Dev" shows "IT.Dev", while a null occupation or occupation
      // name shows just "IT".
      occupyText:
      {
         if (info.getIndustry() != null) {
            Industry shownIndustry = info.getIndustry();
            if (shownIndustry.name != null && info.getOccupation() != null) {
               Occupation shownOccupation = info.getOccupation();
               if (shownOccupation.getName() != null) {
                  SettingItemView occupyView = (SettingItemView) this._$_findCachedViewById(R.id.occupy);
                  StringBuilder builder = new StringBuilder();
                  builder = builder.append(info.getIndustry().name).append(".");
                  occupyView.setRightText(builder.append(info.getOccupation().getName()).toString());
                  break occupyText;
               }
            }
         }

         if (info.getIndustry() != null) {
            Industry shownIndustry = info.getIndustry();
            if (shownIndustry.name != null) {
               SettingItemView occupyView = (SettingItemView) this._$_findCachedViewById(R.id.occupy);
               occupyView.setRightText(info.getIndustry().name);
            }
         }
      }

      // Shows the saved image's URL at the upload area's current size and keeps its id, so submit
      // can resend it without a new upload.
      ImageInfo image = info.getImage();
      String text;
      if (image != null) {
         this.imageId = image.getId();
         text = image.getImg_url();
         FCImageView imageView = (FCImageView) this._$_findCachedViewById(R.id.selected_img);
         ConstraintLayout uploadLayout = (ConstraintLayout) this._$_findCachedViewById(R.id.upload_img_lay);
         int width = uploadLayout.getWidth();
         uploadLayout = (ConstraintLayout) this._$_findCachedViewById(R.id.upload_img_lay);
         PictureService.displayImageSized(text, imageView, width, uploadLayout.getHeight());
      }

      // Only a non-empty company overwrites the field, so an empty saved value leaves "" and
      // submit stays disabled.
      if (!TextUtils.isEmpty(info.getCompany())) {
         text = info.getCompany();
         this.company = text;
         ((SettingItemView) this._$_findCachedViewById(R.id.company)).setRightText(this.company);
      }

      // Run after every field is applied so the button reflects the whole loaded record.
      this.updateSubmitButton();
   }

   /**
    * Fetches the industry list and builds both picker columns, but does nothing when allIndustries
    * already has entries.
    */
   public final void loadIndustries(final OptionsPickerView<Industry> picker) {
      if (this.allIndustries.isEmpty()) {
         ResponseObserver observer = new ResponseObserver<CommonRsp<Map<String, List<Industry>>>>() {
            @Override
            protected void onStart() {
               super.onStart();
               VerifyOccupyActivity.this.showLoading();
            }

            @Override
            public void onFailure(String msg) {
               super.onFailure(msg);
            }

            @Override
            public void onEnd() {
               super.onEnd();
               VerifyOccupyActivity.this.dismissLoading();
            }

            @Override
            public void onSuccess(CommonRsp<Map<String, List<Industry>>> resp) {
               // Code 0 is success. Any other code leaves both lists empty, so the next picker
               // open fetches again.
               if (resp.getCode() == 0) {
                  List<Industry> industries = resp.getData().get("industries");
                  if (industries != null) {
                     // Appended in server order; the loop below adds exactly one column entry per
                     // industry, keeping the indices of the two lists aligned.
                     VerifyOccupyActivity.this.getAllIndustries().addAll(industries);
                     Iterator<Industry> iterator = VerifyOccupyActivity.this.getAllIndustries().iterator();

                     while (iterator.hasNext()) {
                        Industry industry = iterator.next();
                        boolean noOccupations;
                        // A null occupation list and an empty one both count as having no
                        // occupations.
                        if (industry.occupations != null && !industry.occupations.isEmpty()) {
                           noOccupations = false;
                        } else {
                           noOccupations = true;
                        }

                        if (noOccupations) {
                           // industries without occupations get a single "--" entry in the second column
                           ArrayList<Industry> placeholderList = new ArrayList<>();
                           Industry placeholder = new Industry();
                           placeholder.id = -1L;
                           placeholder.name = "--";
                           placeholderList.add(placeholder);
                           VerifyOccupyActivity.this.getIndustryOccupations().add(placeholderList);
                        } else {
                           VerifyOccupyActivity.this.getIndustryOccupations().add(industry.occupations);
                        }
                     }

                     // The picker is filled only if it is still showing. The lists are kept either
                     // way, so the next open uses them directly without a new request.
                     if (picker.isShowing()) {
                        picker.setPicker(VerifyOccupyActivity.this.getAllIndustries(), VerifyOccupyActivity.this.getIndustryOccupations());
                     }
                  }
               }

            }
         };
         // The request runs on the IO scheduler and callbacks return on the main thread, where the
         // views and lists are touched. addDisposable registers the observer with the base
         // activity.
         GlanceApplication.app().httpApi().getAllIndustries().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(observer);
         this.addDisposable(observer);
      }

   }

   /**
    * Opens the image selector with request code 3013. The first selected path is uploaded only
    * when the result has that code and RESULT_OK (-1).
    */
   public final void pickImage() {
      ImageSelectorHelper.openImageSelector(this, 3013, false, new AppBaseActivity.ActivityResultCallback() {
         @Override
         public final boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            if (resultCode == -1 && requestCode == 3013 && data != null) {
               ArrayList<String> selected = data.getStringArrayListExtra("select_result");
               VerifyOccupyActivity.this.uploadSelectedImage(selected.get(0));
            }

            return false;
         }
      });
   }

   /**
    * Uploads the local file. On success it stores the server's image id, shows the local path (not
    * a URL) in the preview, and swaps the upload guide for the edit/delete options.
    */
   private final void uploadSelectedImage(final String path) {
      this.showLoading();
      QiniuUploader.upload(path).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribeWith(new ResultCallback() {
         @Override
         public void onSuccess(UploadResult result) {
            HttpImage image = result.getHttpImage();
            if (image == null) {
               // A success callback without an image record is reported as a failed upload and
               // leaves imageId unchanged.
               ToastUtils.showToast(R.string.upload_failed);
            } else {
               VerifyOccupyActivity.this.setImageId(image.getId());
               FCImageView imageView = (FCImageView) VerifyOccupyActivity.this._$_findCachedViewById(R.id.selected_img);
               ConstraintLayout uploadLayout = (ConstraintLayout) VerifyOccupyActivity.this._$_findCachedViewById(R.id.upload_img_lay);
               int width = uploadLayout.getWidth();
               uploadLayout = (ConstraintLayout) VerifyOccupyActivity.this._$_findCachedViewById(R.id.upload_img_lay);
               PictureService.displayImageSized(path, imageView, width, uploadLayout.getHeight());
               LinearLayout layout = (LinearLayout) VerifyOccupyActivity.this._$_findCachedViewById(R.id.uploaded_img_opt);
               // 0 is View.VISIBLE and 8 is View.GONE.
               layout.setVisibility(0);
               layout = (LinearLayout) VerifyOccupyActivity.this._$_findCachedViewById(R.id.upload_img_guide);
               layout.setVisibility(8);
               VerifyOccupyActivity.this.updateSubmitButton();
            }
         }

         @Override
         public void onEnd() {
            super.onEnd();
            VerifyOccupyActivity.this.dismissLoading();
         }

         @Override
         public void onFailure(String msg) {
            ToastUtils.showToast(R.string.upload_failed);
         }
      });
   }

   /**
    * Builds a two-column options picker. Its selection listener reads the same allIndustries and
    * industryOccupations that fill it, so both lists must stay index-aligned.
    */
   public final void showOccupyPicker() {
      OptionsPickerBuilder builder = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
         @Override
         public final void onOptionsSelect(int options1, int options2, int options3, View v) {
            // Covers a confirm pressed before any industries loaded, where get(options1) would
            // otherwise throw.
            if (VerifyOccupyActivity.this.getAllIndustries().isEmpty()) return;
            // Example: options1 = 2 and options2 = 0 read allIndustries.get(2) and
            // industryOccupations.get(2).get(0), which is the first occupation, or the "--"
            // placeholder, under the third industry.
            Industry industry = VerifyOccupyActivity.this.getAllIndustries().get(options1);
            Industry occupation = VerifyOccupyActivity.this.getIndustryOccupations().get(options1).get(options2);
            VerifyOccupyActivity.this.setIndustryId(industry.id);
            long selectedOccupationId = occupation.id;
            // Placeholder entries have id -1. Choosing one resets occupationId to 0 and
            // labels the row with the industry name alone.
            if (selectedOccupationId > 0L) {
               VerifyOccupyActivity.this.setOccupationId(selectedOccupationId);
               ((SettingItemView) VerifyOccupyActivity.this._$_findCachedViewById(R.id.occupy)).setRightText(industry.name + "." + occupation.name);
            } else {
               VerifyOccupyActivity.this.setOccupationId(0L);
               ((SettingItemView) VerifyOccupyActivity.this._$_findCachedViewById(R.id.occupy)).setRightText(industry.name);
            }

            VerifyOccupyActivity.this.updateSubmitButton();
         }
      });
      builder.setTitleText(this.getString(R.string.select_occupy));
      builder.setOutSideCancelable(true);
      builder.setSubmitColor(this.getColorCompat(R.color.c_8266F4));
      builder.setCancelColor(this.getColorCompat(R.color.b1));
      builder.setTitleBgColor(this.getColorCompat(R.color.white));
      builder.isCenterLabel(true);
      OptionsPickerView pvTime = builder.build();
      pvTime.findViewById(R.id.rv_topbar).setBackgroundResource(R.drawable.panel_bg_white);
      // With no cached data the picker opens empty and is filled when loadIndustries completes.
      if (this.allIndustries.isEmpty()) {
         this.loadIndustries(pvTime);
      } else {
         pvTime.setPicker(this.allIndustries, this.industryOccupations);
      }

      pvTime.show();
   }

   /**
    * Sends the four fields as they stand and does no checks of its own; the enabled state set by
    * updateSubmitButton is the only gate, and occupationId may be 0.
    */
   public final void submit() {
      ResponseObserver observer = new ResponseObserver<CommonRsp<?>>() {
         @Override
         protected void onStart() {
            super.onStart();
            VerifyOccupyActivity.this.showLoading();
         }

         @Override
         public void onFailure(String msg) {
            ToastUtils.showMessage(msg);
         }

         @Override
         public void onEnd() {
            super.onEnd();
            VerifyOccupyActivity.this.dismissLoading();
         }

         @Override
         public void onSuccess(CommonRsp<?> resp) {
            this.showResponseMessage(resp);
            // On code 0 the screen closes and the app refreshes user info; other codes keep the
            // form open with its values for another try.
            if (resp.getCode() == 0) {
               VerifyOccupyActivity.this.dismissLoading();
               VerifyOccupyActivity.this.finish();
               GlanceApplication.app().refreshUserInfo();
            }

         }
      };
      GlanceApplication.app().httpApi().submitWorkAuth(this.industryId, this.occupationId, this.company, this.imageId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(observer);
      this.addDisposable(observer);
   }

   // submit is enabled once an industry, an image and a company are set
   private final void updateSubmitButton() {
      TextView submitView = (TextView) this._$_findCachedViewById(R.id.submit);
      boolean enabled = false;
      // Example: industryId 5, imageId -1 and company "x" leave the button disabled until an image
      // is uploaded; occupationId plays no part.
      if (this.industryId > (long) -1) {
         if (this.imageId > (long) -1) {
            if (!TextUtils.isEmpty(this.company)) {
               enabled = true;
            }
         }
      }

      submitView.setEnabled(enabled);
   }

   /**
    * Looks up a view once per id and serves later calls from the map. A null lookup result is
    * stored, but it reads back as null and so triggers a fresh findViewById on the next call.
    */
   public View _$_findCachedViewById(int id) {
      if (this._$_findViewCache == null) {
         this._$_findViewCache = new HashMap();
      }

      View cached = (View) this._$_findViewCache.get(id);
      View view = cached;
      if (cached == null) {
         view = this.findViewById(id);
         this._$_findViewCache.put(id, view);
      }

      return view;
   }

   public final ArrayList<Industry> getAllIndustries() {
      return this.allIndustries;
   }

   public final ArrayList<List<Industry>> getIndustryOccupations() {
      return this.industryOccupations;
   }

   /**
    * Wires every row and button, then sets the initial disabled state before loading the saved
    * record, which re-evaluates that state.
    */
   public final void initViews() {
      ((ImageView) this._$_findCachedViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            VerifyOccupyActivity.this.onBackPressed();
         }
      });
      SettingItemView itemView = (SettingItemView) this._$_findCachedViewById(R.id.occupy);
      itemView.setTitle(this.getString(R.string.occupy));
      itemView.setIconRes(0);
      itemView.setRightIconEndMargin(this.dpToPx(16.0F));
      itemView.setTitleStartMargin(this.dpToPx(16.0F));
      itemView.setTitleColor(R.color.b3);
      itemView.setRightTextColor(R.color.b1);
      itemView.setItemClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            VerifyOccupyActivity.this.showOccupyPicker();
         }
      });
      itemView = (SettingItemView) this._$_findCachedViewById(R.id.company);
      itemView.setTitle(this.getString(R.string.company));
      itemView.setIconRes(0);
      itemView.setRightIconEndMargin(this.dpToPx(16.0F));
      itemView.setTitleStartMargin(this.dpToPx(16.0F));
      itemView.setTitleColor(R.color.b3);
      itemView.setRightTextColor(R.color.b1);
      itemView.setItemClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            // Opens the text input screen; its result comes back through onActivityResult as the
            // "text" extra.
            InputTextActivity.InputTextLauncher.start$default(InputTextActivity.Companion, VerifyOccupyActivity.this, VerifyOccupyActivity.this.getString(R.string.company), VerifyOccupyActivity.this.getString(R.string.company_hint), null, 0, 0, null, 0, 248, null);
         }
      });
      ((ConstraintLayout) this._$_findCachedViewById(R.id.upload_img_lay)).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            VerifyOccupyActivity.this.pickImage();
         }
      });
      ((TextView) this._$_findCachedViewById(R.id.edit)).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            VerifyOccupyActivity.this.pickImage();
         }
      });
      ((TextView) this._$_findCachedViewById(R.id.submit)).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            VerifyOccupyActivity.this.submit();
         }
      });
      ((TextView) this._$_findCachedViewById(R.id.delete)).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            // Clearing the image resets only local state and the preview, and updateSubmitButton
            // then disables submit because imageId is back to -1.
            VerifyOccupyActivity.this.setImageId(-1L);
            PictureService.displayResId(0, (FCImageView) VerifyOccupyActivity.this._$_findCachedViewById(R.id.selected_img));
            LinearLayout layout = (LinearLayout) VerifyOccupyActivity.this._$_findCachedViewById(R.id.uploaded_img_opt);
            layout.setVisibility(8);
            layout = (LinearLayout) VerifyOccupyActivity.this._$_findCachedViewById(R.id.upload_img_guide);
            layout.setVisibility(0);
            VerifyOccupyActivity.this.updateSubmitButton();
         }
      });
      this.updateSubmitButton();
      this.loadWorkAuthInfo();
   }

   /**
    * Fetches the saved verification record. handleError decides whether the response is used, and
    * a missing "work_auth_info" entry leaves the form as it is.
    */
   public final void loadWorkAuthInfo() {
      ApiService api = GlanceApplication.app().httpApi();
      ResponseObserver observer = new ResponseObserver<CommonRsp<Map<String, WorkAuthInfo>>>() {
         @Override
         protected void onStart() {
            super.onStart();
            VerifyOccupyActivity.this.showLoading();
         }

         @Override
         public void onFailure(String msg) {
            ToastUtils.showMessage(msg);
         }

         @Override
         public void onEnd() {
            super.onEnd();
            VerifyOccupyActivity.this.dismissLoading();
         }

         @Override
         public void onSuccess(CommonRsp<Map<String, WorkAuthInfo>> resp) {
            if (!this.handleError(resp)) {
               WorkAuthInfo info = resp.getData().get("work_auth_info");
               if (info != null) {
                  VerifyOccupyActivity.this.fillWorkAuthInfo(info);
               }
            }

         }
      };
      api.getWorkAuthInfo().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(observer);
      this.addDisposable(observer);
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // Takes any RESULT_OK result that carries a "text" extra as the new company name, whatever
      // the request code.
      if (resultCode == -1 && data != null) {
         String text = data.getStringExtra("text");
         if (text != null) {
            ((SettingItemView) this._$_findCachedViewById(R.id.company)).setRightText(text);
            this.company = text;
            this.updateSubmitButton();
         }
      }

   }

   /**
    * The layout must be set before initViews, since every view lookup there goes through
    * findViewById.
    */
   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_verify_occupy);
      this.initViews();
   }

   /**
    * The setters let the anonymous listeners update the fields that submit and updateSubmitButton
    * read.
    */
   public final void setImageId(long imageId) {
      this.imageId = imageId;
   }

   public final void setIndustryId(long industryId) {
      this.industryId = industryId;
   }

   public final void setOccupationId(long occupationId) {
      this.occupationId = occupationId;
   }
}

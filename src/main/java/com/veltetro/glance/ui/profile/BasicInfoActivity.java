/*
 * Shows and edits the signed-in user's basic profile. There is one row per field, and each row
 * opens a picker or another screen. setupViews wires the rows and fills them from the user cached
 * in GlanceApplication. Option lists for degree, income, industry/occupation and areas are fetched
 * on first use, kept in this activity's fields and reused on later opens. Every picker except the
 * house one is shown at once and is filled when a load finishes while it is still showing. Each
 * choice is saved through updateProfile, which replaces the app-wide user and then runs a
 * per-field callback that updates the row text.
 */
package com.veltetro.glance.ui.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.veltetro.glance.GlanceApplication;
import com.veltetro.glance.R;
import com.veltetro.glance.base.AppBaseActivity;
import com.veltetro.glance.base.view.SettingItemView;
import com.veltetro.glance.data.College;
import com.veltetro.glance.data.Education;
import com.veltetro.glance.data.GlanceArea;
import com.veltetro.glance.data.Income;
import com.veltetro.glance.data.Industry;
import com.veltetro.glance.data.User;
import com.veltetro.glance.data.UserExtend;
import com.veltetro.glance.data.UserProfile;
import com.veltetro.http.ResponseObserver;
import com.veltetro.http.rsp.CommonRsp;



import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import app.util.CommonUtils;

/**
 * Helpers called on this without a definition here, such as dpToPx, getColorCompat, showLoading,
 * dismissLoading and addDisposable, come from the AppBaseActivity chain.
 */
public final class BasicInfoActivity extends AppBaseActivity {

  /**
   * Static entry point: other screens open this activity with launcher.start(context).
   */
  public static final Launcher launcher = new Launcher();

  /**
   * Income options, filled once in showIncomePicker and reused afterwards; picker row n maps to
   * incomes.get(n).
   */
  private final ArrayList<Income> incomes = new ArrayList<>();
  /**
   * Degree options, filled by loadEducations and only ever appended to while empty, so an index
   * chosen in the picker keeps pointing at the same entry.
   */
  private final ArrayList<Education> educations = new ArrayList<>();
  /**
   * Id of the last degree saved on this screen; it stays -1 until a degree save succeeds.
   */
  private long educationId = -1L;

  /**
   * Industries from the API, the first column of the occupation picker; occupations holds exactly
   * one list per entry here, in the same order.
   */
  private final ArrayList<Industry> industries = new ArrayList<>();
  /**
   * Second column of the occupation picker; an industry with no occupations gets a one-item list
   * holding a placeholder with id -1 and name "--".
   */
  private final ArrayList<List<Industry>> occupations = new ArrayList<>();

  /**
   * First column of the house picker; null until the house options are first built, and that null
   * is what stops them being built twice.
   */
  private ArrayList<GlanceArea> houseAreas;
  /**
   * Second column of the house picker, one list per houseAreas entry.
   */
  private final List<List<GlanceArea>> houseAreaChildren = new ArrayList<>();
  /**
   * Third column of the house picker: index 0 is homeAreas (one list per area), index 1 a tree
   * holding only a no-house entry.
   */
  private final List<List<List<GlanceArea>>> houseAreaTree = new ArrayList<>();

  /**
   * Areas from the API; null means no successful load yet, and both area pickers call loadAreas in
   * that case.
   */
  private List<? extends GlanceArea> areas;
  /**
   * One list per entry of areas, in the same order: the area's children, or a list holding just
   * the area when it has none; it is the home picker's second column and the house picker's
   * have-house branch.
   */
  private final List<List<GlanceArea>> homeAreas = new ArrayList<>();

  /**
   * Map from view id to the view found for it, created on the first findViewCached call.
   */
  private HashMap<Integer, View> viewCache;

  public BasicInfoActivity() {
    new ArrayList<>();
    new ArrayList<>();
  }

  /**
   * Holder for the static entry point; its constructor is private, and the only instance made is
   * launcher.
   */
  public static final class Launcher {

    private Launcher() {
    }

    /**
     * 启动
     *
     * @param context context
     */
    public final void start(Context context) {
      // Explicit intent with no extras; the screen reads what it needs from GlanceApplication.
      Intent intent = new Intent(context, BasicInfoActivity.class);
      context.startActivity(intent);
    }

  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_basic_info);

    // setupViews looks views up by id, so it must run after setContentView has inflated the
    // layout.
    setupViews();
  }


  public final void setupViews() {
    // Rows are fetched through findViewCached, so each id is looked up once and later calls,
    // including those in picker callbacks, reuse the cached view.
    ImageView back = (ImageView) findViewCached(R.id.back);
    back.setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View it) {
        BasicInfoActivity.this.onBackPressed();
      }
    });

    // Every row below gets the same styling: no left icon, 16dp margins converted with dpToPx,
    // fixed title and value colors, then its own click handler.
    SettingItemView degreeView = (SettingItemView) this.findViewCached(R.id.degree);
    degreeView.setTitle(this.getString(R.string.degree_star));
    degreeView.setIconRes(0);
    degreeView.setRightIconEndMargin(this.dpToPx(16.0F));
    degreeView.setTitleStartMargin(this.dpToPx(16.0F));
    degreeView.setTitleColor(R.color.b3);
    degreeView.setRightTextColor(R.color.b1);
    degreeView.setItemClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View it) {
        BasicInfoActivity.this.showDegreePicker();
      }
    });

    SettingItemView schoolView = (SettingItemView) this.findViewCached(R.id.school);
    schoolView.setTitle(this.getString(R.string.school_star));
    schoolView.setIconRes(0);
    schoolView.setRightIconEndMargin(this.dpToPx(16.0F));
    schoolView.setTitleStartMargin(this.dpToPx(16.0F));
    schoolView.setTitleColor(R.color.b3);
    schoolView.setRightTextColor(R.color.b1);
    schoolView.setItemClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View it) {
        // Opens the college editor with request code 1000; the callback below receives its result
        // instead of onActivityResult.
        EditProfileCollegeActivity.Companion.startForResult(
            BasicInfoActivity.this, 1000,
            new AppBaseActivity.ActivityResultCallback() {
              @Override
              public final boolean onActivityResult(int requestCode, int resultCode,
                  final Intent data) {
                // Only an OK result with data counts; a cancel leaves the row unchanged.
                if (resultCode == Activity.RESULT_OK && data != null) {
                  College college = data.getParcelableExtra("college");
                  if (college != null) {
                    SettingItemView schoolView = (SettingItemView) BasicInfoActivity.this
                        .findViewCached(R.id.school);
                    // The chosen name is shown even when the id check below fails.
                    schoolView.setRightText(college.name);
                    // Only a positive college id is passed on to setCollegeId.
                    if (college.id > 0) {
                      BasicInfoActivity.this.setCollegeId(college.id);
                    }
                  }
                }
                return true;
              }
            });
      }
    });

    SettingItemView industryView = (SettingItemView) this.findViewCached(R.id.industry);
    industryView.setTitle(this.getString(R.string.industry));
    industryView.setIconRes(0);
    industryView.setRightIconEndMargin(this.dpToPx(16.0F));
    industryView.setTitleStartMargin(this.dpToPx(16.0F));
    industryView.setTitleColor(R.color.b3);
    industryView.setRightTextColor(R.color.b1);
    // Tapping the industry row does nothing; the industry is picked through the occupation picker,
    // which sends industry_id.
    industryView.setItemClickListener(NoopClickListener.INSTANCE);

    SettingItemView occupyView = (SettingItemView) this.findViewCached(R.id.occupy);
    occupyView.setTitle(this.getString(R.string.occupy_star));
    occupyView.setIconRes(0);
    occupyView.setRightIconEndMargin(this.dpToPx(16.0F));
    occupyView.setTitleStartMargin(this.dpToPx(16.0F));
    occupyView.setTitleColor(R.color.b3);
    occupyView.setRightTextColor(R.color.b1);
    occupyView.setItemClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View it) {
        BasicInfoActivity.this.showOccupyPicker();
      }
    });

    SettingItemView companyView = (SettingItemView) this.findViewCached(R.id.company);
    companyView.setTitle(this.getString(R.string.company));
    companyView.setIconRes(0);
    companyView.setRightIconEndMargin(this.dpToPx(16.0F));
    companyView.setTitleStartMargin(this.dpToPx(16.0F));
    companyView.setTitleColor(R.color.b3);
    companyView.setRightTextColor(R.color.b1);
    // The company row opens a text-input screen through CompanyClickListener, whose chain ends in
    // updateField("company", ...).
    companyView.setItemClickListener(new CompanyClickListener(this));

    SettingItemView incomeView = (SettingItemView) this.findViewCached(R.id.income);
    incomeView.setTitle(this.getString(R.string.income_star));
    incomeView.setIconRes(0);
    incomeView.setRightIconEndMargin(this.dpToPx(16.0F));
    incomeView.setTitleStartMargin(this.dpToPx(16.0F));
    incomeView.setTitleColor(R.color.b3);
    incomeView.setRightTextColor(R.color.b1);
    incomeView.setItemClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View it) {
        BasicInfoActivity.this.showIncomePicker();
      }
    });

    SettingItemView hasHouseView = (SettingItemView) this.findViewCached(R.id.has_house);
    hasHouseView.setTitle(this.getString(R.string.has_house_star));
    hasHouseView.setIconRes(0);
    hasHouseView.setRightIconEndMargin(this.dpToPx(16.0F));
    hasHouseView.setTitleStartMargin(this.dpToPx(16.0F));
    hasHouseView.setTitleColor(R.color.b3);
    hasHouseView.setRightTextColor(R.color.b1);
    hasHouseView.setItemClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View it) {
        BasicInfoActivity.this.showHousePicker();
      }
    });

    SettingItemView hasCarView = (SettingItemView) this.findViewCached(R.id.has_car);
    hasCarView.setTitle(this.getString(R.string.has_car_star));
    hasCarView.setIconRes(0);
    hasCarView.setRightIconEndMargin(this.dpToPx(16.0F));
    hasCarView.setTitleStartMargin(this.dpToPx(16.0F));
    hasCarView.setTitleColor(R.color.b3);
    hasCarView.setRightTextColor(R.color.b1);
    hasCarView.setItemClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View it) {
        BasicInfoActivity.this.showHasCarPicker();
      }
    });

    SettingItemView marriageView = (SettingItemView) this.findViewCached(R.id.marriage);
    marriageView.setTitle(this.getString(R.string.marriage_status_star));
    marriageView.setIconRes(0);
    marriageView.setRightIconEndMargin(this.dpToPx(16.0F));
    marriageView.setTitleStartMargin(this.dpToPx(16.0F));
    marriageView.setTitleColor(R.color.b3);
    marriageView.setRightTextColor(R.color.b1);
    marriageView.setItemClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View it) {
        BasicInfoActivity.this.showMarriagePicker();
      }
    });

    SettingItemView homeView = (SettingItemView) this.findViewCached(R.id.home);
    homeView.setTitle(this.getString(R.string.home_star));
    homeView.setIconRes(0);
    homeView.setRightIconEndMargin(this.dpToPx(16.0F));
    homeView.setTitleStartMargin(this.dpToPx(16.0F));
    homeView.setTitleColor(R.color.b3);
    homeView.setRightTextColor(R.color.b1);
    homeView.setItemClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View it) {
        BasicInfoActivity.this.showHomePicker();
      }
    });

    // Prefills the rows from the cached user; if the user, its extend or its profile is null, no
    // row gets a value here.
    GlanceApplication application = GlanceApplication.getInstance();
    User user = application.getUser2();
    if (user != null) {
      UserExtend extend = user.getExtend();
      if (extend != null) {
        UserProfile userProfile = extend.getProfile();
        if (userProfile != null) {
          SettingItemView degreeView2 = (SettingItemView) this.findViewCached(R.id.degree);
          Education education = userProfile.education;
          // setItemText turns a null or empty value into the not_fill placeholder, so a missing
          // nested object needs no separate branch.
          this.setItemText(degreeView2, education != null ? education.getName() : null);
          SettingItemView schoolView2 = (SettingItemView) this.findViewCached(R.id.school);
          College college = userProfile.college;
          this.setItemText(schoolView2, college != null ? college.name : null);
          SettingItemView industryView2 = (SettingItemView) this.findViewCached(R.id.industry);
          Industry industry = userProfile.industry;
          this.setItemText(industryView2, industry != null ? industry.name : null);
          SettingItemView occupyView2 = (SettingItemView) this.findViewCached(R.id.occupy);
          // The occupation row shows the profile's combined industry-and-occupation text, not the
          // occupation alone.
          this.setItemText(occupyView2, userProfile.getIndustryAndOccupy());
          SettingItemView companyView2 = (SettingItemView) this.findViewCached(R.id.company);
          this.setItemText(companyView2, userProfile.company);
          SettingItemView incomeView2 = (SettingItemView) this.findViewCached(R.id.income);
          Income income = userProfile.income;
          this.setItemText(incomeView2, income != null ? income.name : null);
          SettingItemView hasHouseView2 = (SettingItemView) this.findViewCached(R.id.has_house);
          this.setItemText(hasHouseView2, userProfile.getHouseDesc());
          SettingItemView hasCarView2 = (SettingItemView) this.findViewCached(R.id.has_car);
          this.setItemText(hasCarView2, userProfile.getCarDesc());
          SettingItemView marriageView2 = (SettingItemView) this.findViewCached(R.id.marriage);
          this.setItemText(marriageView2, userProfile.getMarriageDesc());
          SettingItemView homeView2 = (SettingItemView) this.findViewCached(R.id.home);
          this.setItemText(homeView2, userProfile.getHomeAreaDesc());
          Education education2 = userProfile.education;
          if (education2 != null) {
            education2.getId();
          }
        }
      }
    }

  }


  public final ArrayList<Income> getIncomes() {
    return this.incomes;
  }

  public final ArrayList<Education> getEducations() {
    return this.educations;
  }

  public final long getEducationId() {
    return this.educationId;
  }

  public final void setEducationId(long educationId1) {
    this.educationId = educationId1;
  }


  public final ArrayList<Industry> getIndustries() {
    return this.industries;
  }

  public final ArrayList<List<Industry>> getOccupations() {
    return this.occupations;
  }


  public final ArrayList<GlanceArea> getHouseAreas() {
    return this.houseAreas;
  }

  public final void setHouseAreas(ArrayList<GlanceArea> arrayList) {
    this.houseAreas = arrayList;
  }

  public final List<List<GlanceArea>> getHouseAreaChildren() {
    return this.houseAreaChildren;
  }

  public final List<List<List<GlanceArea>>> getHouseAreaTree() {
    return this.houseAreaTree;
  }


  /**
   * Exposes the wildcard list with a concrete element type so it can be passed where a
   * List<GlanceArea> is required, as in setChildren and setPicker.
   */
  @SuppressWarnings("unchecked")
  public final List<GlanceArea> getAreas() {
    return (List<GlanceArea>) this.areas;
  }

  public final void setAreas(List<? extends GlanceArea> list) {
    this.areas = list;
  }

  public final List<List<GlanceArea>> getHomeAreas() {
    return homeAreas;
  }

  /**
   * Null or empty text shows the not_fill string in color c_6c; any other text is shown as is in
   * b1, the same color setupViews gives a filled row.
   */
  public final void setItemText(SettingItemView view, String text) {
    if (TextUtils.isEmpty(text)) {
      view.setRightText(this.getString(R.string.not_fill));
      view.setRightTextColor(R.color.c_6c);
    } else {
      view.setRightText(text);
      view.setRightTextColor(R.color.b1);
    }
  }

  public final void setGraduateDegree(boolean b) {
  }

  public final void setCollegeId(long l) {
  }


  /**
   * One-column degree picker; when educations is not loaded yet the picker opens empty and
   * loadEducations fills it if it is still showing when the response arrives.
   */
  public final void showDegreePicker() {
    OptionsPickerBuilder builder = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
      @Override
      public final void onOptionsSelect(final int options1, int options2, int options3, View view) {
        // Guards a selection made before the list arrived, when options1 would have no entry to
        // read.
        if (BasicInfoActivity.this.getEducations().isEmpty()) return;
        Education selected = BasicInfoActivity.this.getEducations().get(options1);
        // Sends only education_id; the row, educationId and the graduate flag change only after
        // the server accepts the edit.
        updateField("education_id", selected.getId(), new Function1<User, Unit>() {
          public void applyUser(User user) {
            SettingItemView degreeView = (SettingItemView) BasicInfoActivity.this.findViewCached(R.id.degree);
            // Reads educations again at callback time; because the list is only appended to while
            // empty, options1 still points at the entry that was picked.
            degreeView.setRightText(getEducations().get(options1).getName());
            setEducationId(getEducations().get(options1).getId());
            setGraduateDegree(getEducationId() > 2L);
          }

          @Override
          public Unit invoke(User user) {
            this.applyUser(user);
            return Unit.INSTANCE;
          }
        });
      }
    });
    // The same title, colors, save text and outside-tap cancel are applied to every picker in this
    // class.
    builder.setTitleText(this.getString(R.string.select_degree));
    builder.setOutSideCancelable(true);
    builder.setSubmitColor(this.getColorCompat(R.color.c_8266F4));
    builder.setSubmitText(this.getString(R.string.save));
    builder.setCancelColor(this.getColorCompat(R.color.b1));
    builder.setTitleBgColor(this.getColorCompat(R.color.white));
    builder.isCenterLabel(true);
    OptionsPickerView<Education> pvTime = builder.build();
    // rv_topbar is looked up inside the picker's own layout to give its top bar the white panel
    // background.
    pvTime.findViewById(R.id.rv_topbar).setBackgroundResource(R.drawable.panel_bg_white);
    // An empty list means not loaded yet; the load is asynchronous, so the picker is shown empty
    // now and filled later.
    if (this.educations.isEmpty()) {
      this.loadEducations(pvTime);

    } else {
      pvTime.setPicker(this.educations);
    }

    pvTime.show();
  }

  /**
   * Fetches the degree list at most once per successful load: the request is made only while
   * educations is empty, and results are appended on the main thread because of observeOn.
   */
  public final void loadEducations(final OptionsPickerView<Education> picker) {
    if (this.educations.isEmpty()) {
      Observable<CommonRsp<Map<String, List<Education>>>> observable = GlanceApplication.getInstance().getUserApi()
          .getAllEducations()
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread());
      ResponseObserver<CommonRsp<Map<String, List<Education>>>> educationsObserver =
          new ResponseObserver<CommonRsp<Map<String, List<Education>>>>() {
        @Override
        public void onEnd() {
          super.onEnd();
          BasicInfoActivity.this.dismissLoading();
        }

        @Override
        protected void onStart() {
          super.onStart();
          // The loading indicator is shown when the request starts and dismissed in onEnd.
          BasicInfoActivity.this.showLoading();
        }

        @Override
        public void onSuccess(CommonRsp<Map<String, List<Education>>> resp) {
          // A non-zero code or a missing "educations" key leaves the list empty, so the next open
          // of the picker requests it again.
          if (resp.getCode() == 0) {
            List<Education> educationList = resp.getData().get("educations");
            if (educationList != null) {
              BasicInfoActivity.this.getEducations().addAll(educationList);
              // Only a picker still on screen is filled; if it was closed meanwhile, the next open
              // uses the cached list directly.
              if (picker.isShowing()) {
                picker.setPicker(BasicInfoActivity.this.getEducations());
              }
            }
          }

        }

        @Override
        public void onFailure(String msg) {
        }
      };
      observable.subscribeWith(educationsObserver);
      this.addDisposable((Disposable) educationsObserver);
    }

  }

  /**
   * Same one-time load as loadEducations, with an extra step that builds occupations in step with
   * industries.
   */
  public final void loadIndustries(final OptionsPickerView<Industry> picker) {
    if (this.industries.isEmpty()) {
      Observable<CommonRsp<Map<String, List<Industry>>>> observable = GlanceApplication.getInstance().getUserApi()
          .getAllIndustries()
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread());
      ResponseObserver<CommonRsp<Map<String, List<Industry>>>> industriesObserver =
          new ResponseObserver<CommonRsp<Map<String, List<Industry>>>>() {
        @Override
        public void onEnd() {
          super.onEnd();
          BasicInfoActivity.this.dismissLoading();
        }

        @Override
        protected void onStart() {
          super.onStart();
          BasicInfoActivity.this.showLoading();
        }

        @Override
        public void onSuccess(CommonRsp<Map<String, List<Industry>>> resp) {
          if (resp.getCode() == 0) {
            List<Industry> industryList = resp.getData().get("industries");
            if (industryList != null) {
              BasicInfoActivity.this.getIndustries().addAll(industryList);

              // Runs right after addAll into an empty list, so it visits exactly the industries
              // just loaded and adds one occupation list each; e.g. [A with occupations x,y; B
              // with none] gives [[x,y],[placeholder]].
              for (Industry item : BasicInfoActivity.this.getIndustries()) {
                Collection<?> childAdd = item.occupations;
                if (childAdd == null || childAdd.isEmpty()) {
                  // placeholder entry for an industry without occupations
                  ArrayList<Industry> placeholderList = new ArrayList<>();
                  Industry item2 = new Industry();
                  item2.id = -1L;
                  item2.name = "--";
                  placeholderList.add(item2);
                  BasicInfoActivity.this.getOccupations().add(placeholderList);
                } else {
                  BasicInfoActivity.this.getOccupations().add(item.occupations);
                }
              }

              // Both columns are set together, since the second is indexed by the first.
              if (picker.isShowing()) {
                picker.setPicker(BasicInfoActivity.this.getIndustries(), BasicInfoActivity.this.getOccupations());
              }
            }
          }

        }

        @Override
        public void onFailure(String msg) {
        }
      };
      observable.subscribeWith(industriesObserver);
      this.addDisposable((Disposable) industriesObserver);
    }

  }

  /**
   * Wraps one field in a single-entry map for updateProfile; e.g. updateField("has_car", 2, cb)
   * sends {has_car=2}.
   */
  public final void updateField(String fieldName, Object filedValue,
      Function1<? super User, Unit> updateCallBack) {
    HashMap<String, Object> params = new HashMap<>();
    params.put(fieldName, filedValue);
    this.updateProfile(params, updateCallBack);
  }

  /**
   * Sends the given fields to editProfile; the callback runs on the main thread only when the code
   * is 0 and the response holds a "user".
   */
  public final void updateProfile(HashMap<String, Object> params, final Function1<? super User, Unit> updateCallBack) {
    Observable<CommonRsp<Map<String, User>>> observable = GlanceApplication.getInstance().getUserApi()
        .editProfile(params)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread());
    ResponseObserver<CommonRsp<Map<String, User>>> updateObserver =
        new ResponseObserver<CommonRsp<Map<String, User>>>() {
      @Override
      public void onEnd() {
        super.onEnd();
        BasicInfoActivity.this.dismissLoading();
      }

      @Override
      protected void onStart() {
        super.onStart();
        BasicInfoActivity.this.showLoading();
      }

      @Override
      public void onSuccess(CommonRsp<Map<String, User>> resp) {
        // showResponseMessage is called before the code check, so it runs for error responses too.
        this.showResponseMessage(resp);
        if (resp.getCode() == 0) {
          User user = resp.getData().get("user");
          if (user != null) {
            // The app-wide user is replaced first; the callback then receives that same returned
            // user.
            GlanceApplication.getInstance().updateUser(user);
            updateCallBack.invoke(user);
          }
        }

      }

      @Override
      public void onFailure(String msg) {
      }
    };
    observable.subscribeWith(updateObserver);
    this.addDisposable((Disposable) updateObserver);
  }

  /**
   * Two-column picker over industries and their occupations; options2 indexes into the occupation
   * list of the industry picked in options1.
   */
  public final void showOccupyPicker() {
    OptionsPickerBuilder builder = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
      @Override
      public final void onOptionsSelect(int options1, int options2, int options3, View view) {
        if (BasicInfoActivity.this.getIndustries().isEmpty()) return;
        final Industry industryItem = BasicInfoActivity.this.getIndustries().get(options1);
        // occupations is aligned with industries, so get(options1) is the chosen industry's own
        // list.
        final Industry occupyItem = BasicInfoActivity.this.getOccupations().get(options1).get(options2);
        HashMap<String, Object> paramsVal = new HashMap<>();
        paramsVal.put("industry_id", industryItem.id);
        // The placeholder has id -1, so picking it sends only industry_id; e.g. industry 5 with
        // the placeholder sends {industry_id=5}, and industry 5 with occupation 12 sends both ids.
        if (occupyItem.id > 0L) {
          paramsVal.put("occupation_id", occupyItem.id);
        }

        updateProfile(paramsVal, new Function1<User, Unit>() {
          public final void applyUser(User user) {
            // The row text is built from the picked items, not the returned user: industry and
            // occupation joined by a separator, or the industry name alone for the placeholder.
            if (occupyItem.id > 0L) {
              SettingItemView occupyView = (SettingItemView) BasicInfoActivity.this.findViewCached(R.id.occupy);
              StringBuilder text = new StringBuilder();
              text.append(industryItem.name);
              text.append("\u00b7");
              text.append(occupyItem.name);
              occupyView.setRightText(text.toString());
            } else {
              ((SettingItemView) BasicInfoActivity.this.findViewCached(R.id.occupy))
                  .setRightText(industryItem.name);
            }
          }

          @Override
          public Unit invoke(User user) {
            this.applyUser(user);
            return Unit.INSTANCE;
          }
        });
      }
    });
    builder.setTitleText(this.getString(R.string.select_occupy));
    builder.setOutSideCancelable(true);
    builder.setSubmitColor(this.getColorCompat(R.color.c_8266F4));
    builder.setSubmitText(this.getString(R.string.save));
    builder.setCancelColor(this.getColorCompat(R.color.b1));
    builder.setTitleBgColor(this.getColorCompat(R.color.white));
    builder.isCenterLabel(true);
    OptionsPickerView<Industry> pvTime = builder.build();
    pvTime.findViewById(R.id.rv_topbar).setBackgroundResource(R.drawable.panel_bg_white);
    if (this.industries.isEmpty()) {
      this.loadIndustries(pvTime);

    } else {
      pvTime.setPicker(this.industries, this.occupations);
    }

    pvTime.show();
  }

  /**
   * One-column income picker; here the load is written inline, and the picker is captured as
   * pvTime so the response handler can fill it.
   */
  public final void showIncomePicker() {
    OptionsPickerBuilder builder = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
      @Override
      public final void onOptionsSelect(int options1, int options2, int options3, View view) {
        if (BasicInfoActivity.this.getIncomes().isEmpty()) return;
        Income incomeItem = BasicInfoActivity.this.getIncomes().get(options1);
        // Sends income_id; on success the row shows the income from the returned profile rather
        // than the picked item.
        updateField("income_id", incomeItem.id, new Function1<User, Unit>() {
          public final void applyUser(User user) {
            SettingItemView incomeView = (SettingItemView) BasicInfoActivity.this.findViewCached(R.id.income);
            UserExtend extend = user.getExtend();
            Income income = extend.getProfile().income;
            incomeView.setRightText(income != null ? income.name : null);
          }

          @Override
          public Unit invoke(User user) {
            this.applyUser(user);
            return Unit.INSTANCE;
          }
        });
      }
    });
    builder.setTitleText(this.getString(R.string.select_income));
    builder.setOutSideCancelable(true);
    builder.setSubmitColor(this.getColorCompat(R.color.c_8266F4));
    builder.setSubmitText(this.getString(R.string.save));
    builder.setCancelColor(this.getColorCompat(R.color.b1));
    builder.setTitleBgColor(this.getColorCompat(R.color.white));
    builder.isCenterLabel(true);
    final OptionsPickerView pvTime = builder.build();
    pvTime.findViewById(R.id.rv_topbar).setBackgroundResource(R.drawable.panel_bg_white);
    if (this.incomes.isEmpty()) {
      Observable<CommonRsp<Map<String, List<Income>>>> observable = GlanceApplication.getInstance().getUserApi()
          .getAllIncomes()
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread());
      ResponseObserver<CommonRsp<Map<String, List<Income>>>> incomesObserver =
          new ResponseObserver<CommonRsp<Map<String, List<Income>>>>() {
        @Override
        public void onEnd() {
          super.onEnd();
          BasicInfoActivity.this.dismissLoading();
        }

        @Override
        protected void onStart() {
          super.onStart();
          BasicInfoActivity.this.showLoading();
        }

        @Override
        public void onSuccess(CommonRsp<Map<String, List<Income>>> resp) {
          if (resp.getCode() == 0) {
            List<Income> incomeList = resp.getData().get("incomes");
            if (incomeList != null) {
              BasicInfoActivity.this.getIncomes().addAll(incomeList);
              // Filled only if still showing; otherwise the next open uses the cached incomes.
              if (pvTime.isShowing()) {
                pvTime.setPicker(BasicInfoActivity.this.getIncomes());
              }
            }
          }

        }

        @Override
        public void onFailure(String msg) {
        }
      };
      observable.subscribeWith(incomesObserver);
      this.addDisposable((Disposable) incomesObserver);
    } else {
      pvTime.setPicker(this.incomes);
    }

    pvTime.show();
  }

  /**
   * Fixed two-option picker that needs no loading.
   */
  public final void showHasCarPicker() {
    List<String> carOptions = new ArrayList<>();
    carOptions.add("\u6709\u8f66");
    carOptions.add("\u6682\u65e0");
    OptionsPickerBuilder builder = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
      @Override
      public final void onOptionsSelect(int options1, int options2, int options3, View view) {
        // The stored value is the row index plus one, so the first option sends has_car=1 and the
        // second has_car=2; the row text then comes from the returned profile.
        BasicInfoActivity.this.updateField("has_car", options1 + 1, new Function1<User, Unit>() {
          public final void applyUser(User user) {
            SettingItemView hasCarView = (SettingItemView) BasicInfoActivity.this.findViewCached(R.id.has_car);
            UserExtend extend = user.getExtend();
            UserProfile profile = extend.getProfile();
            hasCarView.setRightText(profile.getCarDesc());
          }

          @Override
          public Unit invoke(User user) {
            this.applyUser(user);
            return Unit.INSTANCE;
          }
        });

      }
    });
    builder.setTitleText(this.getString(R.string.select_has_car));
    builder.setOutSideCancelable(true);
    builder.setSubmitColor(this.getColorCompat(R.color.c_8266F4));
    builder.setSubmitText(this.getString(R.string.save));
    builder.setCancelColor(this.getColorCompat(R.color.b1));
    builder.setTitleBgColor(this.getColorCompat(R.color.white));
    builder.isCenterLabel(true);
    OptionsPickerView pvTime = builder.build();
    pvTime.findViewById(R.id.rv_topbar).setBackgroundResource(R.drawable.panel_bg_white);
    pvTime.setPicker(carOptions);
    pvTime.show();
  }

  /**
   * Three-column picker that records whether the user has a house and, if so, where; it needs
   * areas, so it loads them first when they are null and appears only once they are present.
   */
  public final void showHousePicker() {
    OptionsPickerBuilder builder = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
      @Override
      public final void onOptionsSelect(int options1, int options2, int options3, View view) {
        // The third column comes from houseAreaTree, so the no-house choice reads tree[1][0][0],
        // the -2 entry built for that branch.
        GlanceArea areaItem = BasicInfoActivity.this.getHouseAreaTree().get(options1).get(options2).get(options3);
        HashMap<String, Object> params = new HashMap<>();
        // A positive id means a real area was picked, giving has_house=1 plus house_location_id;
        // the -1 and -2 entries built here, or any non-positive id, send has_house=2 alone.
        if (areaItem.getId() > 0) {
          params.put("has_house", 1);
          params.put("house_location_id", areaItem.getId());
        } else {
          params.put("has_house", 2);
        }

        BasicInfoActivity.this.updateProfile(params, new Function1<User, Unit>() {
          public final void applyUser(User user) {
            SettingItemView hasHouseView = (SettingItemView) BasicInfoActivity.this.findViewCached(R.id.has_house);
            UserExtend extend = user.getExtend();
            UserProfile profile = extend.getProfile();
            hasHouseView.setRightText(profile.getHouseDesc());
          }

          @Override
          public Unit invoke(User user) {
            this.applyUser(user);
            return Unit.INSTANCE;
          }
        });
      }
    });
    builder.setTitleText(this.getString(R.string.select_house));
    builder.setOutSideCancelable(true);
    builder.setSubmitColor(this.getColorCompat(R.color.c_8266F4));
    builder.setSubmitText(this.getString(R.string.save));
    builder.setCancelColor(this.getColorCompat(R.color.b1));
    builder.setTitleBgColor(this.getColorCompat(R.color.white));
    builder.isCenterLabel(true);
    final OptionsPickerView pvTime = builder.build();
    pvTime.findViewById(R.id.rv_topbar).setBackgroundResource(R.drawable.panel_bg_white);
    Function0<Unit> onAreasLoaded = new Function0<Unit>() {
      @Override
      public Unit invoke() {
        invokeBody();
        return Unit.INSTANCE;
      }

      // Builds the columns only when houseAreas is null; later opens reuse them and never rebuild
      // from areas.
      public final void invokeBody() {
        if (BasicInfoActivity.this.getHouseAreas() == null) {
          // first level: "has house" (with the areas as children) and "no house for now"
          BasicInfoActivity.this.setHouseAreas(new ArrayList<GlanceArea>());
          // Entry with id -1 whose children are all the areas; it is the have-house branch of the
          // first column.
          GlanceArea haveHouse = new GlanceArea(-1L, BasicInfoActivity.this.getString(R.string.have_house));
          haveHouse.setChildren(BasicInfoActivity.this.getAreas());
          ArrayList<GlanceArea> houseAreaList = BasicInfoActivity.this.getHouseAreas();
          if (houseAreaList != null) {
            houseAreaList.add(haveHouse);
          }

          houseAreaList = BasicInfoActivity.this.getHouseAreas();
          if (houseAreaList != null) {
            // Entry with id -2 for the no-house branch.
            houseAreaList.add(new GlanceArea(-2L, BasicInfoActivity.this.getString(R.string.not_have_temply)));
          }

          // Second column: each first-level entry contributes its children when CommonUtils.isNotEmpty accepts
          // them, otherwise a list holding just itself.
          Iterable<GlanceArea> houseAreaItems = BasicInfoActivity.this.getHouseAreas();
          if (houseAreaItems != null) {
            for (GlanceArea item2 : houseAreaItems) {
              if (CommonUtils.isNotEmpty(item2.getChildren())) {
                List<GlanceArea> children = item2.getChildren();
                BasicInfoActivity.this.getHouseAreaChildren().add(children);
              } else {
                List<GlanceArea> single = new ArrayList<>();
                single.add(item2);
                BasicInfoActivity.this.getHouseAreaChildren().add(single);
              }
            }
          }

          // Third column, branch 0: homeAreas already holds one list per area, so it lines up with
          // the area list in the second column.
          BasicInfoActivity.this.getHouseAreaTree().add(BasicInfoActivity.this.getHomeAreas());
          // Branch 1 of the third column is a tree with one list and one entry, a new -2 entry
          // separate from the one in houseAreas.
          List<GlanceArea> noHouse = new ArrayList<>();
          noHouse.add(new GlanceArea(-2L, BasicInfoActivity.this.getString(R.string.not_have_temply)));
          List<List<GlanceArea>> noHouseTree = new ArrayList<>();
          noHouseTree.add(noHouse);
          BasicInfoActivity.this.getHouseAreaTree().add(noHouseTree);
        }

        // The picker is shown only after all three columns exist, unlike the other pickers, which
        // open before their data arrives.
        pvTime.setPicker(BasicInfoActivity.this.getHouseAreas(), BasicInfoActivity.this.getHouseAreaChildren(),
            BasicInfoActivity.this.getHouseAreaTree());
        pvTime.show();
      }
    };
    // loadAreas calls onAreasLoaded only after a response with code 0, so on failure this picker
    // does not appear and the next tap tries again.
    if (this.areas == null) {
      this.loadAreas(onAreasLoaded);

    } else {
      // the areas may already have been loaded before the house options were built
      onAreasLoaded.invoke();
    }
  }

  /**
   * Fixed two-option picker, shaped like the car picker: marital_status is the row index plus one,
   * so the options send 1 and 2.
   */
  public final void showMarriagePicker() {
    List<String> marriageOptions = new ArrayList<>();
    marriageOptions.add("\u672a\u5a5a");
    marriageOptions.add("\u79bb\u5f02");
    OptionsPickerBuilder builder = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
      @Override
      public final void onOptionsSelect(int options1, int options2, int options3, View view) {
        BasicInfoActivity.this.updateField("marital_status", options1 + 1, new Function1<User, Unit>() {
          public final void applyUser(User user) {
            SettingItemView marriageView = (SettingItemView) BasicInfoActivity.this.findViewCached(R.id.marriage);
            UserExtend extend = user.getExtend();
            UserProfile profile = extend.getProfile();
            marriageView.setRightText(profile.getMarriageDesc());
          }

          @Override
          public Unit invoke(User user) {
            this.applyUser(user);
            return Unit.INSTANCE;
          }
        });

      }
    });
    builder.setTitleText(this.getString(R.string.select_marriage_status));
    builder.setOutSideCancelable(true);
    builder.setSubmitColor(this.getColorCompat(R.color.c_8266F4));
    builder.setSubmitText(this.getString(R.string.save));
    builder.setCancelColor(this.getColorCompat(R.color.b1));
    builder.setTitleBgColor(this.getColorCompat(R.color.white));
    builder.isCenterLabel(true);
    OptionsPickerView pvTime = builder.build();
    pvTime.findViewById(R.id.rv_topbar).setBackgroundResource(R.drawable.panel_bg_white);
    pvTime.setPicker(marriageOptions);
    pvTime.show();
  }

  /**
   * Two-column picker over areas and homeAreas; it opens at once and, when areas are still
   * loading, is filled once they arrive if it is still showing.
   */
  public final void showHomePicker() {
    OptionsPickerBuilder builder = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
      @Override
      public final void onOptionsSelect(int options1, int options2, int options3, View view) {
        if (BasicInfoActivity.this.getHomeAreas().isEmpty()) return;
        // Sends the id at homeAreas[o1][o2]: a child area's id, or the top-level area's own id
        // when it has no children, because that list then holds only the area.
        updateField("home_area_id", BasicInfoActivity.this.getHomeAreas().get(options1).get(options2).getId(),
            new Function1<User, Unit>() {
          @Override
          public Unit invoke(User user) {
            this.applyUser(user);
            return Unit.INSTANCE;
          }

          // The row text comes from the returned user's getHomeAreaDesc, where setupViews reads
          // the profile's getHomeAreaDesc.
          public final void applyUser(User user) {
            ((SettingItemView) BasicInfoActivity.this.findViewCached(R.id.home)).setRightText(user.getHomeAreaDesc());
          }
        });
      }
    });
    builder.setTitleText(this.getString(R.string.select_home));
    builder.setOutSideCancelable(true);
    builder.setSubmitColor(this.getColorCompat(R.color.c_8266F4));
    builder.setSubmitText(this.getString(R.string.save));
    builder.setCancelColor(this.getColorCompat(R.color.b1));
    builder.setTitleBgColor(this.getColorCompat(R.color.white));
    builder.isCenterLabel(true);
    final OptionsPickerView pvTime = builder.build();
    pvTime.findViewById(R.id.rv_topbar).setBackgroundResource(R.drawable.panel_bg_white);
    // Read once into a local, so the null check and setPicker see the same list.
    List<? extends GlanceArea> loadedAreas = this.areas;
    if (loadedAreas == null) {
      loadAreas(new Function0<Unit>() {
        @Override
        public Unit invoke() {
          invokeBody();
          return Unit.INSTANCE;
        }

        public final void invokeBody() {
          // Skipped when the picker was closed before the areas arrived; the next open finds areas
          // set and fills it directly.
          if (pvTime.isShowing()) {
            pvTime.setPicker(BasicInfoActivity.this.getAreas(), BasicInfoActivity.this.getHomeAreas());
          }
        }
      });
    } else {
      pvTime.setPicker(loadedAreas, this.homeAreas);
    }
    pvTime.show();
  }

  /**
   * Fetches areas while they are null, builds homeAreas in step with them, then calls onLoaded; on
   * failure or a non-zero code nothing is called and areas stays null, so the next open retries.
   */
  private final void loadAreas(final Function0<Unit> onLoaded) {
    if (this.areas == null) {
      Observable<CommonRsp<Map<String, List<GlanceArea>>>> observable = GlanceApplication.getInstance().getUserApi()
          .getAreas()
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread());
      ResponseObserver<CommonRsp<Map<String, List<GlanceArea>>>> areasObserver =
          new ResponseObserver<CommonRsp<Map<String, List<GlanceArea>>>>() {
        @Override
        public void onEnd() {
          super.onEnd();
          BasicInfoActivity.this.dismissLoading();
        }

        @Override
        protected void onStart() {
          super.onStart();
          BasicInfoActivity.this.showLoading();
        }

        @Override
        public void onSuccess(CommonRsp<Map<String, List<GlanceArea>>> resp) {
          if (resp.getCode() == 0) {
            BasicInfoActivity.this.setAreas(resp.getData().get("areas"));

            // Each area adds exactly one list to homeAreas; e.g. [A with children a1,a2; B with
            // none] gives [[a1,a2],[B]].
            for (GlanceArea item : BasicInfoActivity.this.getAreas()) {
              if (CommonUtils.isNotEmpty(item.getChildren())) {
                List<GlanceArea> children = item.getChildren();
                BasicInfoActivity.this.getHomeAreas().add(children);
              } else {
                List<GlanceArea> single = new ArrayList<>();
                single.add(item);
                BasicInfoActivity.this.getHomeAreas().add(single);
              }
            }

            // Called only after homeAreas is complete, because both pickers read it in their
            // callbacks.
            onLoaded.invoke();
          }

        }

        @Override
        public void onFailure(String msg) {
        }
      };
      observable.subscribeWith(areasObserver);
      this.addDisposable((Disposable) areasObserver);
    }

  }

  /**
   * Looks a view up with findViewById the first time and from viewCache afterwards; a null result
   * is stored, but because get then returns null it is looked up again next time.
   */
  public View findViewCached(int viewId) {
    if (this.viewCache == null) {
      this.viewCache = new HashMap<>();
    }

    View view = this.viewCache.get(viewId);
    if (view == null) {
      view = this.findViewById(viewId);
      this.viewCache.put(viewId, view);
    }

    return view;
  }
}

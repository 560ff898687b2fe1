/*
 * Subclass of SelectHelicopterActivity that binds its @ViewById fields, attaches its @Click
 * handlers and then calls begin; it also provides an intent builder for launching the screen.
 * onCreate registers this object with a private OnViewChangedNotifier while the base onCreate
 * runs, then sets the layout. Each setContentView overload fires that notifier, which calls
 * onViewChanged. Views are therefore bound, and begin runs, only after the base onCreate has
 * returned, and again on any later setContentView.
 */
package com.lanravik.smartpilot.dispose;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lanravik.smartpilot.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SelectHelicopterActivity_
  extends SelectHelicopterActivity
  implements HasViews, OnViewChangedListener
{
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // replaceNotifier makes onViewChangedNotifier_ the current notifier so the registration in
    // init_ lands on it; the previous notifier is put back once the base onCreate is done.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Setting the layout here, after the base onCreate, is what triggers onViewChanged and so
    // begin.
    setContentView(R.layout.activity_dispose_select_helicoptert);
  }

  /**
   * onViewChanged finds every field and click target through this lookup.
   */
  @Override
  public <T extends View> T internalFindViewById(int id) {
    return findViewById(id);
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Notifying after each layout change rebinds the fields and reruns begin against the new view
    // hierarchy; the other two overloads do the same.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view) {
    super.setContentView(view);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  /**
   * The screen reads the composeRequest, jobTime and jobType extras in initData, so callers
   * launching through these builders need to put them on the intent.
   */
  public static SelectHelicopterActivity_ .IntentBuilder_ intent(Context context) {
    return new SelectHelicopterActivity_ .IntentBuilder_(context);
  }

  public static SelectHelicopterActivity_ .IntentBuilder_ intent(Fragment fragment) {
    return new SelectHelicopterActivity_ .IntentBuilder_(fragment);
  }

  public static SelectHelicopterActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
    return new SelectHelicopterActivity_ .IntentBuilder_(supportFragment);
  }

  /**
   * Assigns every view field from the layout. Click targets are looked up locally and wired only
   * when present, so a layout without one leaves that action unbound instead of failing.
   */
  @Override
  public void onViewChanged(HasViews hasViews) {
    tv_level = ((TextView) hasViews.internalFindViewById(R.id.tv_level));
    tv_long_hour = ((TextView) hasViews.internalFindViewById(R.id.tv_long_hour));
    tv_long_minute = ((TextView) hasViews.internalFindViewById(R.id.tv_long_minute));
    tv_lat_hour = ((TextView) hasViews.internalFindViewById(R.id.tv_lat_hour));
    tv_lat_minute = ((TextView) hasViews.internalFindViewById(R.id.tv_lat_minute));
    tv_ship = ((TextView) hasViews.internalFindViewById(R.id.tv_ship));
    tv_class = ((TextView) hasViews.internalFindViewById(R.id.tv_class));
    tv_person = ((TextView) hasViews.internalFindViewById(R.id.tv_person));
    tv_year = ((TextView) hasViews.internalFindViewById(R.id.tv_year));
    tv_month = ((TextView) hasViews.internalFindViewById(R.id.tv_month));
    tv_comment = ((EditText) hasViews.internalFindViewById(R.id.tv_comment));
    tv_time = ((EditText) hasViews.internalFindViewById(R.id.tv_time));
    View view_right = hasViews.internalFindViewById(R.id.tv_right);
    View view_ship = hasViews.internalFindViewById(R.id.img_ship);
    View view_land = hasViews.internalFindViewById(R.id.img_address);
    View view_ship_add = hasViews.internalFindViewById(R.id.img_ship_add);
    View view_ship_minus = hasViews.internalFindViewById(R.id.img_ship_minus);
    View view_class_add = hasViews.internalFindViewById(R.id.img_class_add);
    View view_class_minus = hasViews.internalFindViewById(R.id.img_class_minus);
    View view_person_add = hasViews.internalFindViewById(R.id.img_person_add);
    View view_person_minus = hasViews.internalFindViewById(R.id.img_person_minus);
    View view_year = hasViews.internalFindViewById(R.id.img_year);
    View view_month = hasViews.internalFindViewById(R.id.img_month);
    if (view_right!= null) {
      view_right.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          SelectHelicopterActivity_.this.clickSave();
        }
      }
      );
    }
    if (view_ship!= null) {
      view_ship.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          SelectHelicopterActivity_.this.selectShipLevel();
        }
      }
      );
    }
    if (view_land!= null) {
      view_land.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          SelectHelicopterActivity_.this.selectLandPoint();
        }
      }
      );
    }
    if (view_ship_add!= null) {
      view_ship_add.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          SelectHelicopterActivity_.this.addShipNumber();
        }
      }
      );
    }
    if (view_ship_minus!= null) {
      view_ship_minus.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          SelectHelicopterActivity_.this.minusShipNumber();
        }
      }
      );
    }
    if (view_class_add!= null) {
      view_class_add.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          SelectHelicopterActivity_.this.addClassNumber();
        }
      }
      );
    }
    if (view_class_minus!= null) {
      view_class_minus.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          SelectHelicopterActivity_.this.minusClassNumber();
        }
      }
      );
    }
    if (view_person_add!= null) {
      view_person_add.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          SelectHelicopterActivity_.this.addPersonNumber();
        }
      }
      );
    }
    if (view_person_minus!= null) {
      view_person_minus.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          SelectHelicopterActivity_.this.minusPersonNumber();
        }
      }
      );
    }
    if (view_year!= null) {
      view_year.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          SelectHelicopterActivity_.this.selectYear();
        }
      }
      );
    }
    if (view_month!= null) {
      view_month.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          SelectHelicopterActivity_.this.selectMonth();
        }
      }
      );
    }
    // begin comes last because it writes to nearly every bound field.
    begin();
  }

  /**
   * Builds the launch intent. The fragment constructors use the fragment's activity as context and
   * keep the fragment, so the fragment itself receives the result.
   */
  public static class IntentBuilder_ extends ActivityIntentBuilder<SelectHelicopterActivity_.IntentBuilder_> {

    private android.support.v4.app.Fragment fragmentSupport_;
    private android.app.Fragment fragment_;

    public IntentBuilder_(Context context) {
      super(context, SelectHelicopterActivity_.class);
    }

    public IntentBuilder_(Fragment fragment) {
      super(fragment.getActivity(), SelectHelicopterActivity_.class);
      fragment_ = fragment;
    }

    public IntentBuilder_(android.support.v4.app.Fragment fragment) {
      super(fragment.getActivity(), SelectHelicopterActivity_.class);
      fragmentSupport_ = fragment;
    }

    /**
     * Routing order is support fragment, then platform fragment, then an Activity context through
     * ActivityCompat. Any other context can only start the screen without a result, so the request
     * code is dropped in that case.
     */
    @Override
    public PostActivityStarter startForResult(int requestCode) {
      if (fragmentSupport_!= null) {
        fragmentSupport_.startActivityForResult(intent, requestCode);
      } else {
        if (fragment_!= null) {
          fragment_.startActivityForResult(intent, requestCode, lastOptions);
        } else {
          if (context instanceof Activity) {
            Activity activity = ((Activity) context);
            ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
          } else {
            context.startActivity(intent, lastOptions);
          }
        }
      }
      return new PostActivityStarter(context);
    }

  }

}

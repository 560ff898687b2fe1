/*
 * Subclass that the screen actually runs as: it binds the annotated view fields and click handlers
 * and then calls begin. During onCreate it makes its own notifier current so that init_ registers
 * this object as the listener, restores the previous notifier, and sets the layout. setContentView
 * then fires notifyViewChanged, which runs onViewChanged. IntentBuilder_ starts this subclass from
 * a context or from either kind of fragment.
 */
package com.lanravik.smartpilot.plan;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanravik.smartpilot.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PlanListActivity_ extends PlanListActivity
    implements HasViews, OnViewChangedListener {

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The notifier swap must wrap init_ so that registerOnViewChangedListener attaches to this
    // activity's notifier and not to another one.
    OnViewChangedNotifier previousNotifier =
        OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Setting the layout after super.onCreate means begin runs only once the base class has
    // finished its own onCreate.
    setContentView(R.layout.activity_planlist_list);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    return (T) findViewById(id);
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  /**
   * Each setContentView variant notifies listeners, so any layout change rebinds the fields and
   * runs begin again.
   */
  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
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

  public static PlanListActivity_.IntentBuilder_ intent(Context context) {
    return new PlanListActivity_.IntentBuilder_(context);
  }

  public static PlanListActivity_.IntentBuilder_ intent(Fragment fragment) {
    return new PlanListActivity_.IntentBuilder_(fragment);
  }

  public static PlanListActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
    return new PlanListActivity_.IntentBuilder_(supportFragment);
  }

  /**
   * Looks up fields by id; a missing view leaves its field null and skips its click handler.
   */
  @Override
  public void onViewChanged(HasViews hasViews) {
    recyclerView = (RecyclerView) hasViews.internalFindViewById(R.id.recyclerView);
    tv_date = (TextView) hasViews.internalFindViewById(R.id.tv_date);
    tv_time = (TextView) hasViews.internalFindViewById(R.id.tv_time);
    tv_generate = (TextView) hasViews.internalFindViewById(R.id.tv_generate);
    // tv_right is looked up but not stored in a field; it only receives the submit click.
    View view_tv_right = hasViews.internalFindViewById(R.id.tv_right);
    {
      View view = hasViews.internalFindViewById(R.id.tv_date);
      if (view != null) {
        view.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            PlanListActivity_.this.showTimePicker();
          }
        });
      }
    }
    {
      View view = hasViews.internalFindViewById(R.id.tv_time);
      if (view != null) {
        view.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            PlanListActivity_.this.showTimeDialog();
          }
        });
      }
    }
    if (view_tv_right != null) {
      view_tv_right.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          PlanListActivity_.this.sendPlan();
        }
      });
    }
    // begin runs last, after every field and handler is in place.
    begin();
  }

  public static class IntentBuilder_ extends ActivityIntentBuilder<PlanListActivity_.IntentBuilder_> {

    private Fragment fragment_;
    private android.support.v4.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, PlanListActivity_.class);
    }

    public IntentBuilder_(Fragment fragment) {
      super(fragment.getActivity(), PlanListActivity_.class);
      fragment_ = fragment;
    }

    public IntentBuilder_(android.support.v4.app.Fragment fragment) {
      super(fragment.getActivity(), PlanListActivity_.class);
      fragmentSupport_ = fragment;
    }

    /**
     * Starts through the support fragment first, then the platform fragment, then an Activity
     * context. The support fragment path passes no launch options. A plain context cannot return a
     * result, so it falls back to startActivity and the request code goes unused.
     */
    @Override
    public PostActivityStarter startForResult(int requestCode) {
      if (fragmentSupport_ != null) {
        fragmentSupport_.startActivityForResult(intent, requestCode);
      } else if (fragment_ != null) {
        fragment_.startActivityForResult(intent, requestCode, lastOptions);
      } else if (context instanceof Activity) {
        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
      } else {
        context.startActivity(intent, lastOptions);
      }
      return new PostActivityStarter(context);
    }

  }
}

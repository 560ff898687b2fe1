/*
 * Subclass that binds the layout's views to SelectRouteActivity's fields, routes clicks to its
 * handler methods and calls begin once the views exist. onCreate installs a private notifier while
 * the parent's onCreate runs, so this instance registers as its view listener, and every
 * setContentView then fires onViewChanged. A nested builder starts this screen from a context, a
 * fragment or a support fragment, asking for a result when it can.
 */
package com.lanravik.smartpilot.dispose;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanravik.smartpilot.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SelectRouteActivity_ extends SelectRouteActivity implements HasViews, OnViewChangedListener {
    /**
     * Holds the listeners registered in init_; each setContentView variant notifies it after the
     * content is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	@Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier the current one so that the registration in init_ lands
        // on it; the previous notifier is put back once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here triggers onViewChanged, which binds the fields and calls begin,
        // so begin runs after super.onCreate has finished.
        setContentView(R.layout.activity_dispose_select_route);
    }

	@Override
	public <T extends android.view.View> T internalFindViewById(int id) {
		// Unchecked cast: the type the caller assigns to decides the view type, so a wrong id or
		// type fails only where the result is used.
		return ((T) (findViewById(id)));
	}

	private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier is current, which onCreate has just set to
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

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

	/**
	 * Entry points for starting this screen; each returns a builder that takes extras and then
	 * performs the start.
	 */
	public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

	public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

	public static IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

	@Override
    public void onViewChanged(HasViews hasViews) {
        anchorList = ((RecyclerView) hasViews.internalFindViewById(R.id.anchorList));
        berthList = ((RecyclerView) hasViews.internalFindViewById(R.id.berthList));
        anchroDataList = ((GridView) hasViews.internalFindViewById(R.id.anchroDataList));
        berthDataList = ((GridView) hasViews.internalFindViewById(R.id.berthDataList));
        view_select_anchor = hasViews.internalFindViewById(R.id.view_select_anchor);
        view_select_berth = hasViews.internalFindViewById(R.id.view_select_berth);
        lin_anchor = ((LinearLayout) hasViews.internalFindViewById(R.id.lin_anchor));
        lin_berth = ((LinearLayout) hasViews.internalFindViewById(R.id.lin_berth));
        lin_selector = ((LinearLayout) hasViews.internalFindViewById(R.id.lin_selector));
        tv_start_name = ((TextView) hasViews.internalFindViewById(R.id.tv_start_name));
        tv_aim_name = ((TextView) hasViews.internalFindViewById(R.id.tv_aim_name));
        tv_select_type_name = ((TextView) hasViews.internalFindViewById(R.id.tv_select_type_name));
        View view_tv_switch = hasViews.internalFindViewById(R.id.tv_switch);
        View view_tv_right = hasViews.internalFindViewById(R.id.tv_right);
        View view_lin_start = hasViews.internalFindViewById(R.id.lin_start);
        View view_lin_start_name = hasViews.internalFindViewById(R.id.lin_start_name);
        View view_lin_aim = hasViews.internalFindViewById(R.id.lin_aim);
        View view_lin_aim_name = hasViews.internalFindViewById(R.id.lin_aim_name);
        View view_lin_select_anchor = hasViews.internalFindViewById(R.id.lin_select_anchor);
        View view_lin_select_berth = hasViews.internalFindViewById(R.id.lin_select_berth);
        View view_img_selector_close = hasViews.internalFindViewById(R.id.img_selector_close);
        if (view_tv_switch!= null) {
            view_tv_switch.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    SelectRouteActivity_.this.switchStartAim();
                }
            });
        }
        if (view_tv_right!= null) {
            view_tv_right.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    SelectRouteActivity_.this.clickSave();
                }
            });
        }
        if (view_lin_start!= null) {
            view_lin_start.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    SelectRouteActivity_.this.selectStart();
                }
            });
        }
        // The start label is both a bound field and a click target, so its field is reused here
        // instead of a separate local.
        if (tv_start_name!= null) {
            tv_start_name.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    SelectRouteActivity_.this.selectStart();
                }
            });
        }
        if (view_lin_start_name!= null) {
            view_lin_start_name.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    SelectRouteActivity_.this.selectStart();
                }
            });
        }
        if (view_lin_aim!= null) {
            view_lin_aim.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    SelectRouteActivity_.this.selectAim();
                }
            });
        }
        if (tv_aim_name!= null) {
            tv_aim_name.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    SelectRouteActivity_.this.selectAim();
                }
            });
        }
        if (view_lin_aim_name!= null) {
            view_lin_aim_name.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    SelectRouteActivity_.this.selectAim();
                }
            });
        }
        if (view_lin_select_anchor!= null) {
            view_lin_select_anchor.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    SelectRouteActivity_.this.selectAnchor();
                }
            });
        }
        if (view_lin_select_berth!= null) {
            view_lin_select_berth.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    SelectRouteActivity_.this.selectBerth();
                }
            });
        }
        if (view_img_selector_close!= null) {
            view_img_selector_close.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    SelectRouteActivity_.this.closeSelectorLine();
                }
            });
        }
        // Runs on every setContentView call, not only the first.
        begin();
    }

	/**
	 * Builder whose start call prefers a support fragment, then a framework fragment, then the
	 * context itself, so the result goes back to whichever one launched the screen.
	 */
	public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {
	    private Fragment fragment_;
	    private android.support.v4.app.Fragment fragmentSupport_;

	    public IntentBuilder_(Context context) {
	        super(context, SelectRouteActivity_.class);
	    }

	    public IntentBuilder_(Fragment fragment) {
	        // The fragment's activity serves as the context for building the intent.
	        super(fragment.getActivity(), SelectRouteActivity_.class);
	        fragment_ = fragment;
	    }

	    public IntentBuilder_(android.support.v4.app.Fragment fragment) {
	        super(fragment.getActivity(), SelectRouteActivity_.class);
	        fragmentSupport_ = fragment;
	    }

	    @Override
		public PostActivityStarter startForResult(int requestCode) {
	        if (fragmentSupport_!= null) {
	            fragmentSupport_.startActivityForResult(intent, requestCode);
	        } else {
	            if (fragment_!= null) {
	                fragment_.startActivityForResult(intent, requestCode, lastOptions);
	            } else {
	                // A non-Activity context cannot receive a result, so the screen is started
	                // without a request code.
	                if (context instanceof Activity) {
	                    Activity activity = ((Activity) context);
	                    ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
	                } else {
	                    context.startActivity(intent, lastOptions);
	                }
	            }
	        }
	        // Wraps the same context so the caller can chain a follow-up step after the start.
	        return new PostActivityStarter(context);
	    }
	}
}

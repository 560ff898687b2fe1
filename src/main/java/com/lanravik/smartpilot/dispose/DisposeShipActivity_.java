/*
 * Subclass of DisposeShipActivity that binds its view fields from activity_dispose_ship and then
 * runs begin(). onCreate makes its own notifier current only while it registers itself and runs
 * super.onCreate, restores the previous notifier, then sets the layout; each setContentView
 * override fires the notifier, which calls onViewChanged. IntentBuilder_ starts this activity from
 * a Context, a platform Fragment or a support Fragment.
 */
package com.lanravik.smartpilot.dispose;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanravik.smartpilot.R.id;
import com.lanravik.smartpilot.R.layout;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DisposeShipActivity_
    extends DisposeShipActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this instance that the setContentView overrides fire; onViewChanged is
     * registered on it during onCreate.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Must run while onViewChangedNotifier_ is current, so the registration attaches to it and
        // not to the notifier restored on the next lines.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires the notifier, so fields are bound and begin() runs here, after
        // super.onCreate has returned and initData has had its chance to fill shipItem.
        setContentView(layout.activity_dispose_ship);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null for an id not in the current content view; the cast is unchecked, so any
        // type mismatch surfaces at the caller's explicit cast.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Each overload sets the content first and then notifies, so every call rebinds the fields and
     * calls begin() again.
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

    public static DisposeShipActivity_.IntentBuilder_ intent(Context context) {
        return new DisposeShipActivity_.IntentBuilder_(context);
    }

    public static DisposeShipActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new DisposeShipActivity_.IntentBuilder_(fragment);
    }

    public static DisposeShipActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new DisposeShipActivity_.IntentBuilder_(supportFragment);
    }

    /**
     * No null checks here: begin() calls methods on these fields, so each id must be present in
     * the layout or begin() throws a NullPointerException.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        tv_ship_name = ((TextView) hasViews.internalFindViewById(id.tv_ship_name));
        tv_national = ((TextView) hasViews.internalFindViewById(id.tv_national));
        tv_length = ((TextView) hasViews.internalFindViewById(id.tv_length));
        tv_gross_ton = ((TextView) hasViews.internalFindViewById(id.tv_gross_ton));
        tv_load_name = ((TextView) hasViews.internalFindViewById(id.tv_load_name));
        tv_load_ton = ((TextView) hasViews.internalFindViewById(id.tv_load_ton));
        tv_load_type = ((TextView) hasViews.internalFindViewById(id.tv_load_type));
        tv_create_time = ((TextView) hasViews.internalFindViewById(id.tv_create_time));
        img_ship_cert = ((ImageView) hasViews.internalFindViewById(id.img_ship_cert));
        img_ship_application = ((ImageView) hasViews.internalFindViewById(id.img_ship_application));
        lin_cert_real = ((LinearLayout) hasViews.internalFindViewById(id.lin_cert_real));
        lin_cert_hold = ((LinearLayout) hasViews.internalFindViewById(id.lin_cert_hold));
        lin_application_real = ((LinearLayout) hasViews.internalFindViewById(id.lin_application_real));
        lin_application_hold = ((LinearLayout) hasViews.internalFindViewById(id.lin_application_hold));
        // Called only after all fields are assigned, which begin() depends on.
        begin();
    }

    /**
     * Builder for intents aimed at DisposeShipActivity_; the parent reads its record from the
     * "shipItem" string extra, which callers add to the intent to show a ship.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<DisposeShipActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, DisposeShipActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), DisposeShipActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), DisposeShipActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Launch order: support fragment, platform fragment, Activity context, then a plain
         * Context, which cannot return a result and so ignores requestCode; the support-fragment
         * path passes no options.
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
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}

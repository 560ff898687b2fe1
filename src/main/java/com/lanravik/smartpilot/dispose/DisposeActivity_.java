/*
 * Subclass of DisposeActivity that fills the parent's view fields from the activity_dispose layout
 * and routes clicks on its rows, check boxes and buttons to the parent's handler methods. In
 * onCreate it makes its own OnViewChangedNotifier the current one just long enough to register
 * itself as listener, then restores the previous notifier and sets the layout. Each setContentView
 * override fires that notifier, which calls onViewChanged: it looks up views by id, stores them in
 * fields or attaches click listeners, and finally calls begin(). The nested IntentBuilder_ builds
 * an intent aimed at this class and starts it from a Context, a platform Fragment or a support
 * Fragment.
 */
package com.lanravik.smartpilot.dispose;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanravik.smartpilot.R.id;
import com.lanravik.smartpilot.R.layout;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DisposeActivity_
    extends DisposeActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this instance; onViewChanged is registered on it during onCreate and the
     * setContentView overrides fire it, so view binding is tied to this activity and not to
     * whichever notifier is current at the time.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes onViewChangedNotifier_ the current notifier and returns the one it
        // displaced; the saved one is put back once super.onCreate has returned.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Must run while the swap above is in effect: registerOnViewChangedListener adds to
        // whichever notifier is current, so calling it after the restore would attach this
        // listener to the previous notifier instead of onViewChangedNotifier_.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the notifier that was current before onCreate, leaving it as it was found.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after the restore; the setContentView override below fires
        // onViewChangedNotifier_, which runs onViewChanged, so fields are bound and begin() runs
        // here, after super.onCreate has finished.
        setContentView(layout.activity_dispose);
    }

    /**
     * Lookup hook that onViewChanged reaches through the HasViews interface; it delegates to the
     * activity's findViewById, so an id absent from the current content view yields null.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast to the caller's T; if the view has a different type, the
        // ClassCastException shows up at the explicit cast in onViewChanged, not here.
        return ((T) findViewById(id));
    }

    /**
     * Registers this activity with whichever notifier is current, which onCreate arranges to be
     * onViewChangedNotifier_; the saved state is not read.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Each setContentView overload calls the platform version first so the views exist, then
     * notifies; every call therefore re-runs onViewChanged, reassigning fields, attaching
     * listeners again and calling begin() again.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Same order as the layout-id overload: set the content, then notify, so the lookups search
     * the new hierarchy.
     */
    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Plain-View overload, kept in step with the other two so any way of setting content triggers
     * binding.
     */
    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Entry points for starting this activity; each returns a builder whose context is the given
     * Context or the fragment's host activity.
     */
    public static DisposeActivity_.IntentBuilder_ intent(Context context) {
        return new DisposeActivity_.IntentBuilder_(context);
    }

    public static DisposeActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new DisposeActivity_.IntentBuilder_(fragment);
    }

    /**
     * Support-library variant; the builder keeps the fragment so startForResult launches through
     * it and the result returns to that fragment.
     */
    public static DisposeActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new DisposeActivity_.IntentBuilder_(supportFragment);
    }

    /**
     * Runs when the notifier fires. It first assigns the fields the parent declares, then looks up
     * views that only need a click listener, attaches listeners, and calls begin() last so begin
     * can rely on both the fields and the handlers.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        // A field stays null if the layout has no view with that id; casting a null result does
        // not throw.
        tv_ship_name = ((TextView) hasViews.internalFindViewById(id.tv_ship_name));
        tv_agent_name = ((TextView) hasViews.internalFindViewById(id.tv_agent_name));
        tv_draft = ((TextView) hasViews.internalFindViewById(id.tv_draft));
        tv_over_height = ((TextView) hasViews.internalFindViewById(id.tv_over_height));
        tv_site = ((TextView) hasViews.internalFindViewById(id.tv_site));
        tv_job_type = ((TextView) hasViews.internalFindViewById(id.tv_job_type));
        tv_arrive_year = ((TextView) hasViews.internalFindViewById(id.tv_arrive_year));
        tv_arrive_month = ((TextView) hasViews.internalFindViewById(id.tv_arrive_month));
        tv_side = ((TextView) hasViews.internalFindViewById(id.tv_side));
        tv_job_year = ((TextView) hasViews.internalFindViewById(id.tv_job_year));
        tv_job_month = ((TextView) hasViews.internalFindViewById(id.tv_job_month));
        tv_create_time = ((TextView) hasViews.internalFindViewById(id.tv_create_time));
        tv_method = ((TextView) hasViews.internalFindViewById(id.tv_method));
        tv_tug = ((TextView) hasViews.internalFindViewById(id.tv_tug));
        tv_boat = ((TextView) hasViews.internalFindViewById(id.tv_boat));
        tv_boat_year = ((TextView) hasViews.internalFindViewById(id.tv_boat_year));
        tv_boat_month = ((TextView) hasViews.internalFindViewById(id.tv_boat_month));
        tv_pilot = ((TextView) hasViews.internalFindViewById(id.tv_pilot));
        tv_load_year = ((TextView) hasViews.internalFindViewById(id.tv_load_year));
        tv_load_month = ((TextView) hasViews.internalFindViewById(id.tv_load_month));
        tv_leave_year = ((TextView) hasViews.internalFindViewById(id.tv_leave_year));
        tv_leave_month = ((TextView) hasViews.internalFindViewById(id.tv_leave_month));
        tv_helicopter = ((TextView) hasViews.internalFindViewById(id.tv_helicopter));
        tv_pass_start_year = ((TextView) hasViews.internalFindViewById(id.tv_pass_start_year));
        tv_pass_start_month = ((TextView) hasViews.internalFindViewById(id.tv_pass_start_month));
        tv_pass_end_year = ((TextView) hasViews.internalFindViewById(id.tv_pass_end_year));
        tv_pass_end_month = ((TextView) hasViews.internalFindViewById(id.tv_pass_end_month));
        tv_dispose_time = ((TextView) hasViews.internalFindViewById(id.tv_dispose_time));
        // These time views are cast to EditText, so the views with these ids in activity_dispose
        // must be EditText or a subclass, or the cast throws.
        tv_arrive_time = ((EditText) hasViews.internalFindViewById(id.tv_arrive_time));
        tv_job_time = ((EditText) hasViews.internalFindViewById(id.tv_job_time));
        tv_boat_time = ((EditText) hasViews.internalFindViewById(id.tv_boat_time));
        tv_load_time = ((EditText) hasViews.internalFindViewById(id.tv_load_time));
        tv_leave_time = ((EditText) hasViews.internalFindViewById(id.tv_leave_time));
        tv_pass_start_time = ((EditText) hasViews.internalFindViewById(id.tv_pass_start_time));
        tv_pass_end_time = ((EditText) hasViews.internalFindViewById(id.tv_pass_end_time));
        // Check boxes and layouts kept as parent fields; need_yes, need_no, chk_dange and
        // lin_rollback also get click listeners below.
        need_yes = ((CheckBox) hasViews.internalFindViewById(id.need_yes));
        need_no = ((CheckBox) hasViews.internalFindViewById(id.need_no));
        chk_dispose = ((CheckBox) hasViews.internalFindViewById(id.chk_dispose));
        chk_dange = ((CheckBox) hasViews.internalFindViewById(id.chk_dange));
        lin_hyper = ((LinearLayout) hasViews.internalFindViewById(id.lin_hyper));
        lin_rollback = ((LinearLayout) hasViews.internalFindViewById(id.lin_rollback));
        lin_dispose_time = ((LinearLayout) hasViews.internalFindViewById(id.lin_dispose_time));
        // Views held only in locals, since they are needed just to attach click listeners and the
        // parent keeps no reference to them.
        View view_tv_right = hasViews.internalFindViewById(id.tv_right);
        View view_lin_ship_name = hasViews.internalFindViewById(id.lin_ship_name);
        View view_lin_tug = hasViews.internalFindViewById(id.lin_tug);
        View view_lin_pilot = hasViews.internalFindViewById(id.lin_pilot);
        View view_lin_helicopter = hasViews.internalFindViewById(id.lin_helicopter);
        View view_lin_route = hasViews.internalFindViewById(id.lin_route);
        View view_lin_boat = hasViews.internalFindViewById(id.lin_boat);
        View view_lin_agent_name = hasViews.internalFindViewById(id.lin_agent_name);
        View view_lin_job_type = hasViews.internalFindViewById(id.lin_job_type);
        View view_lin_side = hasViews.internalFindViewById(id.lin_side);
        View view_lin_method = hasViews.internalFindViewById(id.lin_method);
        View view_lin_arrive_year = hasViews.internalFindViewById(id.lin_arrive_year);
        View view_lin_arrive_month = hasViews.internalFindViewById(id.lin_arrive_month);
        View view_lin_job_year = hasViews.internalFindViewById(id.lin_job_year);
        View view_lin_job_month = hasViews.internalFindViewById(id.lin_job_month);
        View view_lin_boat_year = hasViews.internalFindViewById(id.lin_boat_year);
        View view_lin_boat_month = hasViews.internalFindViewById(id.lin_boat_month);
        View view_lin_load_year = hasViews.internalFindViewById(id.lin_load_year);
        View view_lin_load_month = hasViews.internalFindViewById(id.lin_load_month);
        View view_lin_leave_year = hasViews.internalFindViewById(id.lin_leave_year);
        View view_lin_leave_month = hasViews.internalFindViewById(id.lin_leave_month);
        View view_lin_pass_start_year = hasViews.internalFindViewById(id.lin_pass_start_year);
        View view_lin_pass_start_month = hasViews.internalFindViewById(id.lin_pass_start_month);
        View view_lin_pass_end_year = hasViews.internalFindViewById(id.lin_pass_end_year);
        View view_lin_pass_end_month = hasViews.internalFindViewById(id.lin_pass_end_month);
        // Each listener is attached only when its view was found, so an id missing from the layout
        // skips that handler instead of throwing; the tv_right view triggers clickSave.
        if (view_tv_right!= null) {
            view_tv_right.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    // DisposeActivity_.this names the enclosing activity from inside the anonymous
                    // listener.
                    DisposeActivity_.this.clickSave();
                }

            }
            );
        }
        if (view_lin_ship_name!= null) {
            view_lin_ship_name.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    DisposeActivity_.this.clickShipNameLine();
                }

            }
            );
        }
        if (view_lin_tug!= null) {
            view_lin_tug.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    DisposeActivity_.this.selectTug();
                }

            }
            );
        }
        if (view_lin_pilot!= null) {
            view_lin_pilot.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    DisposeActivity_.this.selectPilot();
                }

            }
            );
        }
        if (view_lin_helicopter!= null) {
            view_lin_helicopter.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    DisposeActivity_.this.selectHelicopter();
                }

            }
            );
        }
        if (view_lin_route!= null) {
            view_lin_route.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    DisposeActivity_.this.selectRoute();
                }

            }
            );
        }
        if (view_lin_boat!= null) {
            view_lin_boat.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    DisposeActivity_.this.selectBoat();
                }

            }
            );
        }
        if (view_lin_agent_name!= null) {
            view_lin_agent_name.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    DisposeActivity_.this.clickAgentName();
                }

            }
            );
        }
        if (view_lin_job_type!= null) {
            view_lin_job_type.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    DisposeActivity_.this.clickJobType();
                }

            }
            );
        }
        if (view_lin_side!= null) {
            view_lin_side.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    DisposeActivity_.this.clickSideType();
                }

            }
            );
        }
        if (view_lin_method!= null) {
            view_lin_method.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    DisposeActivity_.this.selectMethod();
                }

            }
            );
        }
        // CompoundButton toggles its own checked state before calling the click listener, so
        // needYes and needNo see the state after the click; this code only forwards the click and
        // does not touch the other box.
        if (need_yes!= null) {
            need_yes.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    DisposeActivity_.this.needYes();
                }

            }
            );
        }
        if (need_no!= null) {
            need_no.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    DisposeActivity_.this.needNo();
                }

            }
            );
        }
        // Forwards to setDanger; as with the two boxes above, chk_dange is already toggled when
        // the handler runs.
        if (chk_dange!= null) {
            chk_dange.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    DisposeActivity_.this.setDanger();
                }

            }
            );
        }
        // From here on, the year and month rows for the arrive, job, boat, load, leave and pass
        // start and end times each open their own selector in the parent.
        if (view_lin_arrive_year!= null) {
            view_lin_arrive_year.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    DisposeActivity_.this.selectArriveYear();
                }

            }
            );
        }
        if (view_lin_arrive_month!= null) {
            view_lin_arrive_month.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    DisposeActivity_.this.selectArriveMonth();
                }

            }
            );
        }
        if (view_lin_job_year!= null) {
            view_lin_job_year.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    DisposeActivity_.this.selectJobYear();
                }

            }
            );
        }
        if (view_lin_job_month!= null) {
            view_lin_job_month.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    DisposeActivity_.this.selectJobMonth();
                }

            }
            );
        }
        if (view_lin_boat_year!= null) {
            view_lin_boat_year.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    DisposeActivity_.this.selectBoatYear();
                }

            }
            );
        }
        if (view_lin_boat_month!= null) {
            view_lin_boat_month.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    DisposeActivity_.this.selectBoatMonth();
                }

            }
            );
        }
        if (view_lin_load_year!= null) {
            view_lin_load_year.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    DisposeActivity_.this.selectLoadYear();
                }

            }
            );
        }
        if (view_lin_load_month!= null) {
            view_lin_load_month.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    DisposeActivity_.this.selectLoadMonth();
                }

            }
            );
        }
        if (view_lin_leave_year!= null) {
            view_lin_leave_year.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    DisposeActivity_.this.selectLeaveYear();
                }

            }
            );
        }
        if (view_lin_leave_month!= null) {
            view_lin_leave_month.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    DisposeActivity_.this.selectLeaveMonth();
                }

            }
            );
        }
        if (view_lin_pass_start_year!= null) {
            view_lin_pass_start_year.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    DisposeActivity_.this.selectStartYear();
                }

            }
            );
        }
        if (view_lin_pass_start_month!= null) {
            view_lin_pass_start_month.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    DisposeActivity_.this.selectStartMonth();
                }

            }
            );
        }
        if (view_lin_pass_end_year!= null) {
            view_lin_pass_end_year.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    DisposeActivity_.this.selectEndYear();
                }

            }
            );
        }
        if (view_lin_pass_end_month!= null) {
            view_lin_pass_end_month.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    DisposeActivity_.this.selectEndMonth();
                }

            }
            );
        }
        // lin_rollback is a field assigned above rather than a local, and its click goes to
        // rollbackDispose.
        if (lin_rollback!= null) {
            lin_rollback.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    DisposeActivity_.this.rollbackDispose();
                }

            }
            );
        }
        // The click is taken on the tv_dispose_time text itself, not on its surrounding
        // lin_dispose_time row, and opens showTimePicker.
        if (tv_dispose_time!= null) {
            tv_dispose_time.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    DisposeActivity_.this.showTimePicker();
                }

            }
            );
        }
        // Runs last, after every field is assigned and every listener attached; because this
        // method is reached from each setContentView call, begin() runs again whenever content is
        // replaced.
        begin();
    }

    /**
     * Builder for intents that open DisposeActivity_; it works on the intent, context and
     * lastOptions fields inherited from ActivityIntentBuilder.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<DisposeActivity_.IntentBuilder_>
    {

        /**
         * Only the matching constructor sets one of these two; startForResult checks them to
         * decide which object launches the activity.
         */
        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, DisposeActivity_.class);
        }

        /**
         * The fragment's host activity becomes the builder's context, so the fragment needs to be
         * attached to an activity when the builder is made.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), DisposeActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), DisposeActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Picks the launcher in a fixed order: support fragment, platform fragment, Activity
         * context, then a plain Context. In the first three cases the result comes back with
         * requestCode to that fragment or activity.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                // This path passes no options, so lastOptions is not applied when launching from a
                // support fragment.
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    // For example, a builder made with intent(someActivity) reaches this branch
                    // and ActivityCompat starts it for a result, while one made from an
                    // application Context falls to the else branch.
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A non-Activity context cannot receive a result, so requestCode is
                        // dropped and the activity is only started.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Returned so the caller can chain further calls on the same context after the start.
            return new PostActivityStarter(context);
        }

    }

}

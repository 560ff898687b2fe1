/*
 * Subclass of PersonButieActivity that performs the view lookups and click wiring declared by its
 * annotations, and supplies builders that start it. onCreate installs this instance's
 * OnViewChangedNotifier while the parent's onCreate runs, so init_ registers the activity as its
 * listener, then sets the layout. Each setContentView override fires the notifier after the
 * content is in place, which calls onViewChanged to fill the view fields, attach the click
 * listeners and finally call begin. IntentBuilder_ targets this subclass and starts it from a
 * Context, a framework Fragment or a support Fragment.
 */
package com.lanravik.smartpilot.dispose;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.lanravik.smartpilot.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PersonButieActivity_ extends PersonButieActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * One notifier per activity instance; only listeners registered while it is the installed
     * notifier receive its notifyViewChanged calls.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier swaps the shared current notifier for this one and returns the old one,
        // so the registration done in init_ lands on onViewChangedNotifier_; the old notifier is
        // put back right after the parent's onCreate, limiting the swap to this call.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Goes through the override below, so the view lookups, listener wiring and begin all run
        // here, after the parent's onCreate has finished.
        setContentView(R.layout.activity_person_butie);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked; the caller's explicit cast in onViewChanged is where a view of
        // the wrong type would fail with ClassCastException.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier is current, which during onCreate is
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // The notifier fires only after the new content is set, so the lookups in onViewChanged
        // find the new views; calling any setContentView again repeats the binding and calls begin
        // again, creating a new adapter and sending a new request.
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
     * Entry points that return a builder aimed at this subclass; starting the base class instead
     * would skip the view wiring and begin.
     */
    public static PersonButieActivity_ .IntentBuilder_ intent(Context context) {
        return new PersonButieActivity_ .IntentBuilder_(context);
    }

    public static PersonButieActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new PersonButieActivity_ .IntentBuilder_(fragment);
    }

    public static PersonButieActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new PersonButieActivity_ .IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field comes from the current content view; findViewById returns null for an id
        // absent from the layout.
        scrollView = ((HorizontalScrollView) hasViews.internalFindViewById(R.id.scrollView));
        mRecyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.mRecyclerView));
        tv_year = ((TextView) hasViews.internalFindViewById(R.id.tv_year));
        tv_total = ((TextView) hasViews.internalFindViewById(R.id.tv_total));
        tv_month01 = ((TextView) hasViews.internalFindViewById(R.id.tv_month01));
        tv_month02 = ((TextView) hasViews.internalFindViewById(R.id.tv_month02));
        tv_month03 = ((TextView) hasViews.internalFindViewById(R.id.tv_month03));
        tv_month04 = ((TextView) hasViews.internalFindViewById(R.id.tv_month04));
        tv_month05 = ((TextView) hasViews.internalFindViewById(R.id.tv_month05));
        tv_month06 = ((TextView) hasViews.internalFindViewById(R.id.tv_month06));
        tv_month07 = ((TextView) hasViews.internalFindViewById(R.id.tv_month07));
        tv_month08 = ((TextView) hasViews.internalFindViewById(R.id.tv_month08));
        tv_month09 = ((TextView) hasViews.internalFindViewById(R.id.tv_month09));
        tv_month10 = ((TextView) hasViews.internalFindViewById(R.id.tv_month10));
        tv_month11 = ((TextView) hasViews.internalFindViewById(R.id.tv_month11));
        tv_month12 = ((TextView) hasViews.internalFindViewById(R.id.tv_month12));
        // The clickable containers are only needed for wiring, so they stay local; each listener
        // below is attached only if its view exists.
        View view_lin_year_left = hasViews.internalFindViewById(R.id.lin_year_left);
        View view_lin_year_right = hasViews.internalFindViewById(R.id.lin_year_right);
        View view_lin_month01 = hasViews.internalFindViewById(R.id.lin_month01);
        View view_lin_month02 = hasViews.internalFindViewById(R.id.lin_month02);
        View view_lin_month03 = hasViews.internalFindViewById(R.id.lin_month03);
        View view_lin_month04 = hasViews.internalFindViewById(R.id.lin_month04);
        View view_lin_month05 = hasViews.internalFindViewById(R.id.lin_month05);
        View view_lin_month06 = hasViews.internalFindViewById(R.id.lin_month06);
        View view_lin_month07 = hasViews.internalFindViewById(R.id.lin_month07);
        View view_lin_month08 = hasViews.internalFindViewById(R.id.lin_month08);
        View view_lin_month09 = hasViews.internalFindViewById(R.id.lin_month09);
        View view_lin_month10 = hasViews.internalFindViewById(R.id.lin_month10);
        View view_lin_month11 = hasViews.internalFindViewById(R.id.lin_month11);
        View view_lin_month12 = hasViews.internalFindViewById(R.id.lin_month12);
        // The left year control steps back one year through minusYear.
        if (view_lin_year_left!= null) {
            view_lin_year_left.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PersonButieActivity_.this.minusYear();
                }

            }
            );
        }
        // The right year control steps forward one year through addYear.
        if (view_lin_year_right!= null) {
            view_lin_year_right.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PersonButieActivity_.this.addYear();
                }

            }
            );
        }
        // All twelve month containers share changeMonth and pass the tapped view, whose tag
        // supplies the month number.
        if (view_lin_month01!= null) {
            view_lin_month01 .setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View view) {
                    PersonButieActivity_.this.changeMonth(view);
                }

            }
            );
        }
        if (view_lin_month02!= null) {
            view_lin_month02 .setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View view) {
                    PersonButieActivity_.this.changeMonth(view);
                }

            }
            );
        }
        if (view_lin_month03!= null) {
            view_lin_month03 .setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View view) {
                    PersonButieActivity_.this.changeMonth(view);
                }

            }
            );
        }
        if (view_lin_month04!= null) {
            view_lin_month04 .setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View view) {
                    PersonButieActivity_.this.changeMonth(view);
                }

            }
            );
        }
        if (view_lin_month05!= null) {
            view_lin_month05 .setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View view) {
                    PersonButieActivity_.this.changeMonth(view);
                }

            }
            );
        }
        if (view_lin_month06!= null) {
            view_lin_month06 .setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View view) {
                    PersonButieActivity_.this.changeMonth(view);
                }

            }
            );
        }
        if (view_lin_month07!= null) {
            view_lin_month07 .setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View view) {
                    PersonButieActivity_.this.changeMonth(view);
                }

            }
            );
        }
        if (view_lin_month08!= null) {
            view_lin_month08 .setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View view) {
                    PersonButieActivity_.this.changeMonth(view);
                }

            }
            );
        }
        if (view_lin_month09!= null) {
            view_lin_month09 .setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View view) {
                    PersonButieActivity_.this.changeMonth(view);
                }

            }
            );
        }
        if (view_lin_month10!= null) {
            view_lin_month10 .setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View view) {
                    PersonButieActivity_.this.changeMonth(view);
                }

            }
            );
        }
        if (view_lin_month11!= null) {
            view_lin_month11 .setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View view) {
                    PersonButieActivity_.this.changeMonth(view);
                }

            }
            );
        }
        if (view_lin_month12!= null) {
            view_lin_month12 .setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View view) {
                    PersonButieActivity_.this.changeMonth(view);
                }

            }
            );
        }
        // Called last, after every field and listener is set, because begin uses tv_year,
        // mRecyclerView and scrollView.
        begin();
    }

    /**
     * Builds an intent for PersonButieActivity_ and remembers which kind of caller created it,
     * which decides how startForResult launches.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<PersonButieActivity_.IntentBuilder_>
    {

        /**
         * At most one of these two fields is set, by the fragment constructors; both stay null
         * when built from a Context.
         */
        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, PersonButieActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity serves as the context for the intent, while the fragment
            // itself is kept so results return to it.
            super(fragment.getActivity(), PersonButieActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), PersonButieActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch route in order of precedence: support fragment, then framework fragment, then
            // an Activity context, then a plain start.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context),intent, requestCode, lastOptions);
                    } else {
                        // A context that is not an Activity cannot receive a result, so the
                        // activity is started normally and requestCode goes unused.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Returned for calls chained after the launch, built on the builder's context.
            return new PostActivityStarter(context);
        }

    }

}

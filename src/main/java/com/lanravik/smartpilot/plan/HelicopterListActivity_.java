/*
 * Subclass of HelicopterListActivity that binds its views and click handlers and offers intent
 * builders for starting it. onCreate registers this activity with its notifier while the
 * superclass onCreate runs, then sets the layout. Each setContentView overload fires the notifier,
 * which calls onViewChanged; that assigns recyclerView and tv_date, attaches clicks on the date
 * label, the previous/next controls and the right-hand text, and calls begin() last. The nested
 * IntentBuilder_ starts the activity from a context or either kind of fragment.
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

public final class HelicopterListActivity_
        extends HelicopterListActivity
        implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this activity's notifier so the registration in init_ targets it, then restores
        // the previous one after super.onCreate so later registrations elsewhere are not captured.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Goes through the override below, which fires the notifier and so binds the views.
        setContentView(R.layout.activity_helicopterlist_list);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked; the caller's expected view type decides it.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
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

    public static HelicopterListActivity_.IntentBuilder_ intent(Context context) {
        return new HelicopterListActivity_.IntentBuilder_(context);
    }

    public static HelicopterListActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new HelicopterListActivity_.IntentBuilder_(fragment);
    }

    public static HelicopterListActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new HelicopterListActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any view missing from the layout is left null, and its click listener is simply not
        // attached.
        recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
        tv_date = ((TextView) hasViews.internalFindViewById(R.id.tv_date));
        View view_previous = hasViews.internalFindViewById(R.id.lin_previous);
        View view_next = hasViews.internalFindViewById(R.id.lin_next);
        View view_right = hasViews.internalFindViewById(R.id.tv_right);
        if (tv_date!= null) {
            tv_date.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HelicopterListActivity_.this.showTimePicker();
                }
            });
        }
        if (view_previous!= null) {
            view_previous.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HelicopterListActivity_.this.previousDay();
                }
            });
        }
        if (view_next!= null) {
            view_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HelicopterListActivity_.this.nextDay();
                }
            });
        }
        if (view_right!= null) {
            view_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HelicopterListActivity_.this.sendTask();
                }
            });
        }
        // Runs after every field and listener is set, which begin() relies on.
        begin();
    }

    /**
     * Remembers the fragment it was created from so that results go back to that fragment.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<HelicopterListActivity_.IntentBuilder_> {

        private android.support.v4.app.Fragment fragmentSupport_;
        private android.app.Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, HelicopterListActivity_.class);
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), HelicopterListActivity_.class);
            fragmentSupport_ = fragment;
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), HelicopterListActivity_.class);
            fragment_ = fragment;
        }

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

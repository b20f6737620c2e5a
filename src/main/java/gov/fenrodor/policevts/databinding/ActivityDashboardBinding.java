/*
 * Wraps the views of the activity_dashboard layout in typed fields so callers reach them without
 * their own lookups. Either inflate overload builds the view tree and passes its root to bind,
 * which finds eight required views by ID, wraps the included progress layout in a
 * LoadingFullBinding and hands everything to the private constructor. The object holds only final
 * references to views already in that tree, and bind throws on the first required view it cannot
 * find.
 */
package gov.fenrodor.policevts.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import gov.fenrodor.policevts.R;

/**
 * The constructor is private, so instances come only from bind and every field is non-null once an
 * object exists.
 */
public final class ActivityDashboardBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView arrawRegistration;

    @NonNull
    public final ImageView arrawSync;

    @NonNull
    public final RelativeLayout llLogOut;

    @NonNull
    public final RelativeLayout llstartTrip;

    /**
     * Held as the included layout's own binding rather than a raw View, so its progress bar is
     * reachable directly.
     */
    @NonNull
    public final LoadingFullBinding progressBar;

    @NonNull
    public final TextView tvApplicationSync;

    @NonNull
    public final TextView tvSync;

    @NonNull
    public final TextView versionText;

    private ActivityDashboardBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView arrawRegistration, @NonNull ImageView arrawSync,
            @NonNull RelativeLayout llLogOut, @NonNull RelativeLayout llstartTrip,
            @NonNull LoadingFullBinding progressBar, @NonNull TextView tvApplicationSync,
            @NonNull TextView tvSync, @NonNull TextView versionText) {
        this.rootView = rootView;
        this.arrawRegistration = arrawRegistration;
        this.arrawSync = arrawSync;
        this.llLogOut = llLogOut;
        this.llstartTrip = llstartTrip;
        this.progressBar = progressBar;
        this.tvApplicationSync = tvApplicationSync;
        this.tvSync = tvSync;
        this.versionText = versionText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        // Returns the exact view that was passed to bind, typed as ConstraintLayout as the
        // ViewBinding contract allows.
        return rootView;
    }

    @NonNull
    public static ActivityDashboardBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityDashboardBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false keeps the return value the layout's own root, since with true
        // LayoutInflater returns the parent and bind would then search the wrong view; the parent
        // is still passed so the root's layout parameters are built for it.
        View root = inflater.inflate(R.layout.activity_dashboard, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityDashboardBinding bind(@NonNull View rootView) {
        // Each required view is looked up in turn; a missing one breaks out to the error below.
        int id;
        missingId: {
            id = R.id.arraw_registration;
            ImageView arrawRegistration = ViewBindings.findChildViewById(rootView, id);
            if (arrawRegistration == null) {
                break missingId;
            }

            id = R.id.arraw_sync;
            ImageView arrawSync = ViewBindings.findChildViewById(rootView, id);
            if (arrawSync == null) {
                break missingId;
            }

            id = R.id.llLogOut;
            RelativeLayout llLogOut = ViewBindings.findChildViewById(rootView, id);
            if (llLogOut == null) {
                break missingId;
            }

            id = R.id.llstartTrip;
            RelativeLayout llstartTrip = ViewBindings.findChildViewById(rootView, id);
            if (llstartTrip == null) {
                break missingId;
            }

            id = R.id.progressBar;
            // Fetched as a plain View because it is the root of an included layout that has its
            // own binding class.
            View progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }
            // This nested bind can throw in turn if the included layout lacks its own progress bar
            // view.
            LoadingFullBinding binding_progressBar = LoadingFullBinding.bind(progressBar);

            id = R.id.tvApplicationSync;
            TextView tvApplicationSync = ViewBindings.findChildViewById(rootView, id);
            if (tvApplicationSync == null) {
                break missingId;
            }

            id = R.id.tvSync;
            TextView tvSync = ViewBindings.findChildViewById(rootView, id);
            if (tvSync == null) {
                break missingId;
            }

            id = R.id.versionText;
            TextView versionText = ViewBindings.findChildViewById(rootView, id);
            if (versionText == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the supplied root is not a ConstraintLayout.
            return new ActivityDashboardBinding((ConstraintLayout) rootView, arrawRegistration,
                    arrawSync, llLogOut, llstartTrip, binding_progressBar, tvApplicationSync, tvSync,
                    versionText);
        }
        // id still holds the last ID tried, which is the one that failed; if arraw_sync is absent,
        // for example, the message ends in a name of the form package:id/arraw_sync, and only that
        // first missing view is reported.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Wraps the four required views of the activity_splash layout, a LinearLayout, a logo image and
 * two text views, in typed fields. Either inflate overload builds the tree and passes its root to
 * bind, which finds each view by ID and hands them to the private constructor, throwing on the
 * first one it cannot find.
 */
package gov.fenrodor.policevts.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import gov.fenrodor.policevts.R;

/**
 * Created only through bind, so all four public fields are non-null.
 */
public final class ActivitySplashBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final LinearLayout linearLayout3;

    @NonNull
    public final ImageView logo;

    @NonNull
    public final TextView versionText;

    @NonNull
    public final TextView versionText1;

    private ActivitySplashBinding(@NonNull ConstraintLayout rootView,
            @NonNull LinearLayout linearLayout3, @NonNull ImageView logo,
            @NonNull TextView versionText, @NonNull TextView versionText1) {
        this.rootView = rootView;
        this.linearLayout3 = linearLayout3;
        this.logo = logo;
        this.versionText = versionText;
        this.versionText1 = versionText1;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        // Returns the view handed to bind, typed as ConstraintLayout.
        return rootView;
    }

    @NonNull
    public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent leaves the root's layout parameters unresolved against any container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // false keeps the inflated root as the result; true would make LayoutInflater return the
        // parent, which bind would then search instead.
        View root = inflater.inflate(R.layout.activity_splash, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySplashBinding bind(@NonNull View rootView) {
        // Each required view is looked up in turn; a missing one breaks out to the error below.
        int id;
        missingId: {
            id = R.id.linearLayout3;
            LinearLayout linearLayout3 = ViewBindings.findChildViewById(rootView, id);
            if (linearLayout3 == null) {
                break missingId;
            }

            id = R.id.logo;
            ImageView logo = ViewBindings.findChildViewById(rootView, id);
            if (logo == null) {
                break missingId;
            }

            id = R.id.versionText;
            TextView versionText = ViewBindings.findChildViewById(rootView, id);
            if (versionText == null) {
                break missingId;
            }

            id = R.id.versionText1;
            TextView versionText1 = ViewBindings.findChildViewById(rootView, id);
            if (versionText1 == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the root is not a ConstraintLayout.
            return new ActivitySplashBinding((ConstraintLayout) rootView, linearLayout3, logo,
                    versionText, versionText1);
        }
        // id names the failed lookup; if versionText1 is absent the message ends in
        // package:id/versionText1.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

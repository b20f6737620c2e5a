/*
 * Wraps the loader_full layout, a FrameLayout root holding one ProgressBar, so a screen can
 * include it and reach the bar as pgBar. ActivityMapsBinding creates it through bind on an
 * included view, while the inflate overloads serve standalone use.
 */
package gov.fenrodor.policevts.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import gov.fenrodor.policevts.R;

public final class LoaderFullBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ProgressBar pgBar;

    private LoaderFullBinding(@NonNull FrameLayout rootView, @NonNull ProgressBar pgBar) {
        this.rootView = rootView;
        this.pgBar = pgBar;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LoaderFullBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LoaderFullBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // false keeps the FrameLayout root as the result rather than the parent.
        View root = inflater.inflate(R.layout.loader_full, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LoaderFullBinding bind(@NonNull View rootView) {
        // A missing required view breaks out to the error below.
        int id;
        missingId: {
            id = R.id.pgBar;
            // The search covers only this root's descendants, so a pgBar inside another include is
            // not picked up.
            ProgressBar pgBar = ViewBindings.findChildViewById(rootView, id);
            if (pgBar == null) {
                break missingId;
            }

            // Throws ClassCastException if the supplied root is not a FrameLayout.
            return new LoaderFullBinding((FrameLayout) rootView, pgBar);
        }
        // Here id can only be the pgBar ID, the sole lookup.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

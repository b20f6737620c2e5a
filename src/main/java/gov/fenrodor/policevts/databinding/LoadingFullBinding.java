/*
 * Wraps the loading_full layout, a FrameLayout root holding one ProgressBar, exposing the bar as
 * pgBar. The dashboard, login and maps bindings call bind on their included progress views, so a
 * failure here surfaces as a failure of their own bind.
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

public final class LoadingFullBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ProgressBar pgBar;

    private LoadingFullBinding(@NonNull FrameLayout rootView, @NonNull ProgressBar pgBar) {
        this.rootView = rootView;
        this.pgBar = pgBar;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LoadingFullBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LoadingFullBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // false keeps the FrameLayout root as the result rather than the parent.
        View root = inflater.inflate(R.layout.loading_full, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LoadingFullBinding bind(@NonNull View rootView) {
        // A missing required view breaks out to the error below.
        int id;
        missingId: {
            id = R.id.pgBar;
            // Only this root's descendants are searched, keeping it separate from any other view
            // with the same ID.
            ProgressBar pgBar = ViewBindings.findChildViewById(rootView, id);
            if (pgBar == null) {
                break missingId;
            }

            // Throws ClassCastException if the root handed in is not a FrameLayout.
            return new LoadingFullBinding((FrameLayout) rootView, pgBar);
        }
        // id is always the pgBar ID here, since it is the only lookup.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Wraps the seven required views of the activity_maps layout: a floating action button, two plain
 * buttons, a toolbar inside its own ID, an app bar layout, and two included progress layouts that
 * use different binding classes. bind resolves each ID in order, wraps one include with
 * LoaderFullBinding and the other with LoadingFullBinding, then builds the object through the
 * private constructor. Both inflate overloads end in bind, so every instance refers to one
 * inflated tree and fails fast on the first missing view.
 */
package gov.fenrodor.policevts.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import gov.fenrodor.policevts.R;

public final class ActivityMapsBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final FloatingActionButton btnLocGo;

    @NonNull
    public final Button btnMapType;

    @NonNull
    public final Button btnTripStop;

    /**
     * Bound through LoaderFullBinding, while progressBarLoad below uses LoadingFullBinding; the
     * two wrap different layout resources.
     */
    @NonNull
    public final LoaderFullBinding progressBar;

    @NonNull
    public final LoadingFullBinding progressBarLoad;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final AppBarLayout toolbarMain;

    /**
     * Private, so only bind creates instances and no field is ever null.
     */
    private ActivityMapsBinding(@NonNull ConstraintLayout rootView,
            @NonNull FloatingActionButton btnLocGo, @NonNull Button btnMapType,
            @NonNull Button btnTripStop, @NonNull LoaderFullBinding progressBar,
            @NonNull LoadingFullBinding progressBarLoad, @NonNull Toolbar toolbar,
            @NonNull AppBarLayout toolbarMain) {
        this.rootView = rootView;
        this.btnLocGo = btnLocGo;
        this.btnMapType = btnMapType;
        this.btnTripStop = btnTripStop;
        this.progressBar = progressBar;
        this.progressBarLoad = progressBarLoad;
        this.toolbar = toolbar;
        this.toolbarMain = toolbarMain;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        // Returns the root view given to bind, typed as ConstraintLayout.
        return rootView;
    }

    @NonNull
    public static ActivityMapsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMapsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // false keeps the layout root as the result, since true would make LayoutInflater return
        // the parent; attaching happens only if asked.
        View root = inflater.inflate(R.layout.activity_maps, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMapsBinding bind(@NonNull View rootView) {
        // Each required view is looked up in turn; a missing one breaks out to the error below.
        int id;
        missingId: {
            id = R.id.btnLocGo;
            FloatingActionButton btnLocGo = ViewBindings.findChildViewById(rootView, id);
            if (btnLocGo == null) {
                break missingId;
            }

            id = R.id.btnMapType;
            Button btnMapType = ViewBindings.findChildViewById(rootView, id);
            if (btnMapType == null) {
                break missingId;
            }

            id = R.id.btnTripStop;
            Button btnTripStop = ViewBindings.findChildViewById(rootView, id);
            if (btnTripStop == null) {
                break missingId;
            }

            id = R.id.progressBar;
            // The included layout's root is looked up as a plain View and then bound by its own
            // class.
            View progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }
            // Each nested bind searches only under its own include root, so both includes can hold
            // a child with the same inner ID without clashing.
            LoaderFullBinding binding_progressBar = LoaderFullBinding.bind(progressBar);

            id = R.id.progressBarLoad;
            View progressBarLoad = ViewBindings.findChildViewById(rootView, id);
            if (progressBarLoad == null) {
                break missingId;
            }
            LoadingFullBinding binding_progressBarLoad = LoadingFullBinding.bind(progressBarLoad);

            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.toolbarMain;
            AppBarLayout toolbarMain = ViewBindings.findChildViewById(rootView, id);
            if (toolbarMain == null) {
                break missingId;
            }

            // Throws ClassCastException when the supplied root is not a ConstraintLayout.
            return new ActivityMapsBinding((ConstraintLayout) rootView, btnLocGo, btnMapType,
                    btnTripStop, binding_progressBar, binding_progressBarLoad, toolbar, toolbarMain);
        }
        // id is the one whose lookup failed; if toolbar is missing, the message ends in
        // package:id/toolbar and toolbarMain is never checked.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Wraps the twelve required views of the activity_login layout in typed fields: three CardView
 * buttons, two TextInputEditText inputs, their labels, a logo area, a ScrollView and an included
 * progress layout. Either inflate overload builds the tree and passes its root to bind, which
 * looks each view up by ID, binds the included layout through LoadingFullBinding and hands all of
 * them to the private constructor. Every reference is final and points into the one inflated tree,
 * and bind throws as soon as any required view is absent.
 */
package gov.fenrodor.policevts.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;

import gov.fenrodor.policevts.R;

/**
 * Only bind can create an instance, so all public fields are non-null and fixed for the object's
 * lifetime.
 */
public final class ActivityLoginBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * These three are CardView, not Button, so click handling is attached to the card itself.
     */
    @NonNull
    public final CardView btnResendOTP;

    @NonNull
    public final CardView btnResetOTP;

    @NonNull
    public final CardView btnSendOTP;

    @NonNull
    public final ImageView logo;

    @NonNull
    public final LinearLayout logoLayout;

    /**
     * Material text inputs; their contents are read from the views themselves, as this class keeps
     * no copy of any text.
     */
    @NonNull
    public final TextInputEditText mobileno;

    @NonNull
    public final TextInputEditText otpText;

    /**
     * The included loading layout's own binding, giving direct access to its progress bar.
     */
    @NonNull
    public final LoadingFullBinding progressBar;

    @NonNull
    public final ScrollView scroll;

    @NonNull
    public final TextView txtOTP;

    @NonNull
    public final TextView txtResendOTP;

    @NonNull
    public final TextView txtResetOTP;

    private ActivityLoginBinding(@NonNull ConstraintLayout rootView, @NonNull CardView btnResendOTP,
            @NonNull CardView btnResetOTP, @NonNull CardView btnSendOTP, @NonNull ImageView logo,
            @NonNull LinearLayout logoLayout, @NonNull TextInputEditText mobileno,
            @NonNull TextInputEditText otpText, @NonNull LoadingFullBinding progressBar,
            @NonNull ScrollView scroll, @NonNull TextView txtOTP, @NonNull TextView txtResendOTP,
            @NonNull TextView txtResetOTP) {
        this.rootView = rootView;
        this.btnResendOTP = btnResendOTP;
        this.btnResetOTP = btnResetOTP;
        this.btnSendOTP = btnSendOTP;
        this.logo = logo;
        this.logoLayout = logoLayout;
        this.mobileno = mobileno;
        this.otpText = otpText;
        this.progressBar = progressBar;
        this.scroll = scroll;
        this.txtOTP = txtOTP;
        this.txtResendOTP = txtResendOTP;
        this.txtResetOTP = txtResetOTP;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        // Returns the view handed to bind, typed as ConstraintLayout.
        return rootView;
    }

    @NonNull
    public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent the root's layout parameters are not resolved against any container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with false keeps the layout root as the return value, since true would make
        // LayoutInflater return the parent; attaching by hand afterwards still lets callers add it
        // to the parent.
        View root = inflater.inflate(R.layout.activity_login, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityLoginBinding bind(@NonNull View rootView) {
        // Each required view is looked up in turn; a missing one breaks out to the error below.
        int id;
        missingId: {
            id = R.id.btnResendOTP;
            CardView btnResendOTP = ViewBindings.findChildViewById(rootView, id);
            if (btnResendOTP == null) {
                break missingId;
            }

            id = R.id.btnResetOTP;
            CardView btnResetOTP = ViewBindings.findChildViewById(rootView, id);
            if (btnResetOTP == null) {
                break missingId;
            }

            id = R.id.btnSendOTP;
            CardView btnSendOTP = ViewBindings.findChildViewById(rootView, id);
            if (btnSendOTP == null) {
                break missingId;
            }

            id = R.id.logo;
            ImageView logo = ViewBindings.findChildViewById(rootView, id);
            if (logo == null) {
                break missingId;
            }

            id = R.id.logoLayout;
            LinearLayout logoLayout = ViewBindings.findChildViewById(rootView, id);
            if (logoLayout == null) {
                break missingId;
            }

            id = R.id.mobileno;
            TextInputEditText mobileno = ViewBindings.findChildViewById(rootView, id);
            if (mobileno == null) {
                break missingId;
            }

            id = R.id.otpText;
            TextInputEditText otpText = ViewBindings.findChildViewById(rootView, id);
            if (otpText == null) {
                break missingId;
            }

            id = R.id.progressBar;
            // Found as a plain View because it is the root of an included layout, which is bound
            // separately on the next line.
            View progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }
            // Throws from inside the nested bind if the included layout has no progress bar view.
            LoadingFullBinding binding_progressBar = LoadingFullBinding.bind(progressBar);

            id = R.id.scroll;
            ScrollView scroll = ViewBindings.findChildViewById(rootView, id);
            if (scroll == null) {
                break missingId;
            }

            id = R.id.txtOTP;
            TextView txtOTP = ViewBindings.findChildViewById(rootView, id);
            if (txtOTP == null) {
                break missingId;
            }

            id = R.id.txtResendOTP;
            TextView txtResendOTP = ViewBindings.findChildViewById(rootView, id);
            if (txtResendOTP == null) {
                break missingId;
            }

            id = R.id.txtResetOTP;
            TextView txtResetOTP = ViewBindings.findChildViewById(rootView, id);
            if (txtResetOTP == null) {
                break missingId;
            }

            // Throws ClassCastException if the root passed to bind is not a ConstraintLayout.
            return new ActivityLoginBinding((ConstraintLayout) rootView, btnResendOTP, btnResetOTP,
                    btnSendOTP, logo, logoLayout, mobileno, otpText, binding_progressBar, scroll,
                    txtOTP, txtResendOTP, txtResetOTP);
        }
        // id holds the ID that failed; if otpText is missing, for instance, earlier lookups
        // succeeded, later ones never run, and the message names package:id/otpText.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Shows a cancelable alert dialog built from a custom layout, with a title, a description and two
 * text buttons. The texts and a click code are fixed at construction. show inflates the layout
 * through the activity, fills in the texts, and creates and shows the dialog. Only after that does
 * it pass both button views to a callback, which attaches the click handling.
 */
package com.melledex.a;

import android.app.Activity;
import android.content.Context;
import android.app.AlertDialog;
import android.view.View;

import com.melledex.R;
import com.melledex.Views.AATextView;

/**
 * show confirm dialog with 2 button(Positive and Negative) and hand both buttons
 * together with the given click code to the callback.
 */
public class ConfirmDialog {

    /**
     * Implemented by the caller to wire up the buttons. It receives views that already belong to
     * the visible dialog, and the click code exactly as given to the constructor.
     */
    public interface ConfirmCallback {
        void bindButtons(View positiveButton, View negativeButton, int clickCode);
    }

    private Context context;
    private Activity activity;
    private ConfirmCallback listener;
    private AlertDialog dialog;
    private AATextView positiveView;
    private AATextView negativeView;
    private AATextView titleView;
    private AATextView descriptionView;
    private String title;
    private String description;
    private String positiveText;
    private String negativeText;
    private boolean cancelable = true;
    private int clickCode;

    public ConfirmDialog(ConfirmCallback listener, Context context, Activity activity, String title, String description, String positiveText, String negativeText, int clickCode) {
        this.listener = listener;
        this.context = context;
        this.activity = activity;
        this.title = title;
        this.description = description;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
        this.clickCode = clickCode;
    }

    private String getDescription() {
        return description;
    }

    private String getPositiveText() {
        return positiveText;
    }

    private String getNegativeText() {
        return negativeText;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Each call builds a new dialog and replaces the stored one, so dismiss reaches only the most
     * recently shown dialog.
     */
    public void show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(cancelable);
        View view = activity.getLayoutInflater().inflate(R.layout.alert_dialog_confirm_util_util, null);

        positiveView = (AATextView) view.findViewById(R.id.tv_dialog_positive);
        negativeView = (AATextView) view.findViewById(R.id.tv_dialog_negative);
        titleView = (AATextView) view.findViewById(R.id.tv_dialog_title);
        descriptionView = (AATextView) view.findViewById(R.id.tv_dialog_description);
        titleView.setText(getTitle());
        descriptionView.setText(getDescription());
        negativeView.setText(getNegativeText());
        positiveView.setText(getPositiveText());

        builder.setView(view);
        dialog = builder.create();
        dialog.show();

        // ConfirmDialog sets no click listeners itself, so tapping either button does only what
        // this callback attaches.
        listener.bindButtons(positiveView, negativeView, clickCode);

    }

    /**
     * This does nothing before the first show, because the dialog field is only set there.
     */
    public void dismiss() {
        if (dialog != null)
            dialog.dismiss();
    }
}

/*
 * Shows a non-cancelable waiting dialog with a title and a description, which the caller closes
 * once its work finishes. The layout inflater is taken from the activity at construction. show
 * builds and displays the dialog, and dismiss closes it.
 */
package com.melledex.a;

import android.app.Activity;
import android.content.Context;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import com.melledex.R;
import com.melledex.Views.AATextView;

/**
 * show loading dialog with title and description
 */
public class ProgressDialog {
    private Context context;
    private Activity activity;
    private AlertDialog dialog;
    private AATextView positiveView;
    private AATextView negativeView;
    private AATextView titleView;
    private AATextView descriptionView;
    private String title;
    private String description;
    /**
     * This is applied after create, so the back key and outside taps do not close the dialog; only
     * dismiss does.
     */
    boolean cancelable = false;
    LayoutInflater inflater;
    private int count;

    public ProgressDialog(Context context, Activity activity, String title, String description, int count) {
        this.context = context;
        this.activity = activity;
        this.title = title;
        this.description = description;
        this.count = count;
        inflater = activity.getLayoutInflater();
    }

    private String getDescription() {
        return description;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Only the title and description views get text here; the button views keep whatever the
     * layout gives them.
     */
    public void show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = inflater.inflate(R.layout.alert_dialog_progress_waiting_util, null);

        positiveView = (AATextView) view.findViewById(R.id.tv_dialog_positive);
        negativeView = (AATextView) view.findViewById(R.id.tv_dialog_negative);
        titleView = (AATextView) view.findViewById(R.id.tv_dialog_title);
        descriptionView = (AATextView) view.findViewById(R.id.tv_dialog_description);
        titleView.setText(getTitle());
        descriptionView.setText(getDescription());

        builder.setView(view);
        dialog = builder.create();
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    /**
     * Call this only after show: the dialog field is assigned there and is still null before it.
     */
    public void dismiss() {
        dialog.dismiss();
    }


}

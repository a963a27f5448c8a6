package com.melledex.Update;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.ViewSwitcher;

import com.melledex.AppUtil;
import com.melledex.R;
import com.melledex.Views.AATextView;
import com.liulishuo.filedownloader.g_2;
import com.liulishuo.filedownloader.i.f;
import com.liulishuo.filedownloader.q;

import java.io.File;

public class ActivityUpdate extends AppCompatActivity {

    String newVersionName, updateDesc, downloadLink;
    int isForced;
    AATextView percentText , descText , negativeButton , positiveButton;
    ViewSwitcher viewSwitcher;
    ProgressBar progressBar;

    private g_2 createDownloadListener() {
        return new g_2() {
            @Override
            protected void a(com.liulishuo.filedownloader.a_2 task) {
               progressBar.setIndeterminate(false);
            }

            @Override
            protected void b(com.liulishuo.filedownloader.a_2 task, int soFarBytes, int totalBytes) {
                progressBar.setIndeterminate(false);
            }

            @Override
            protected void b(com.liulishuo.filedownloader.a_2 task, long soFarBytes, long totalBytes) {
                progressBar.setProgress((int)(((float)soFarBytes/(float)totalBytes)*100));
                percentText.setText(AppUtil.formatFileSize(soFarBytes, true) + "/" +
                        AppUtil.formatFileSize(totalBytes, true));
                progressBar.setIndeterminate(false);
            }

            @Override
            protected void a(com.liulishuo.filedownloader.a_2 task, int soFarBytes, int totalBytes) {
                progressBar.setIndeterminate(true);
            }

            @Override
            protected void a(com.liulishuo.filedownloader.a_2 task, long soFarBytes, long totalBytes) {
                progressBar.setIndeterminate(true);
                percentText.setText("در حال آماده‌سازی");
            }

            @Override
            protected void b(com.liulishuo.filedownloader.a_2 task) {
                progressBar.setIndeterminate(false);
                String filename = AppUtil.getFileName(task.e());
                File fileToInstall = new File(f.c() + File.separator + filename);
                if (fileToInstall.exists()) {
                    AppUtil.installApk(fileToInstall);
                    finish();
                }
            }

            @Override
            protected void c(com.liulishuo.filedownloader.a_2 task) {

            }

            @Override
            protected void c(com.liulishuo.filedownloader.a_2 task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void c(com.liulishuo.filedownloader.a_2 task, long soFarBytes, long totalBytes) {

            }

            @Override
            protected void a(com.liulishuo.filedownloader.a_2 task, Throwable e) {
                AppUtil.showShortToast("خطایی در دانلود رخ داد", ActivityUpdate.this, ActivityUpdate.this);
                // Back to the buttons, so the user can try again (or cancel when not forced).
                descText.setText(updateDesc);
                viewSwitcher.showPrevious();
            }

            @Override
            protected void a(com.liulishuo.filedownloader.a_2 task, String etag, boolean isContinue, long soFarBytes, long totalBytes) {
                super.a(task, etag, isContinue, soFarBytes, totalBytes);

            }
        };
    }
    @Override
    public void onBackPressed() {
        // do nothing
    }

    void bindViews(){
        percentText = (AATextView) findViewById(R.id.tv_percent);
        descText = (AATextView) findViewById(R.id.tv_dialog_description);
        negativeButton = (AATextView) findViewById(R.id.tv_dialog_negative);
        positiveButton = (AATextView) findViewById(R.id.tv_dialog_positive);
        viewSwitcher = (ViewSwitcher) findViewById(R.id.vs);
        progressBar = (ProgressBar) findViewById(R.id.progress);
    }

    void startDownload() {
        viewSwitcher.showNext();
        descText.setText("در حال دریافت واپسین نگارش ، شکیبا باشید !");
        q.a()
                .a(downloadLink)
                .a(f.c() + File.separator + AppUtil.getFileName(downloadLink))
                .a(createDownloadListener()).c();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_util);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bindViews();
        Bundle extras = getIntent().getExtras();
        if(extras != null){
            newVersionName = extras.getString("INTENT_NEW_VERSION_NAME");
            updateDesc = extras.getString("INTENT_UPDATE_DESC");
            downloadLink = extras.getString("INTENT_UPDATE_DL_LINK");
            isForced = extras.getInt("INTENT_UPDATE_IS_FORCED");
            // Configure dialog
            descText.setText(updateDesc);
            descText.setMovementMethod(new ScrollingMovementMethod());
            if(isForced == 1){
                setFinishOnTouchOutside(false);
                negativeButton.setVisibility(View.GONE);
            }

            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startDownload();
                }
            });

            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

}

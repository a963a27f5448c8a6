/*
 * Shows an update prompt filled from intent extras and, when the user confirms, downloads the new
 * package and hands it to the installer. onCreate binds the views, shows the description and wires
 * both buttons. The positive button calls startDownload, which flips the ViewSwitcher to its
 * progress child and starts a download. The listener from createDownloadListener drives the
 * progress bar and text. On completion it rebuilds the same save path, installs the file and
 * finishes; on error it flips back so the user can retry.
 */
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
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import java.io.File;

public class ActivityUpdate extends AppCompatActivity {

    String newVersionName, updateDesc, downloadLink;
    int isForced;
    AATextView percentText , descText , negativeButton , positiveButton;
    ViewSwitcher viewSwitcher;
    ProgressBar progressBar;

    private FileDownloadLargeFileListener createDownloadListener() {
        return new FileDownloadLargeFileListener() {
            @Override
            protected void started(BaseDownloadTask task) {
               progressBar.setIndeterminate(false);
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                progressBar.setIndeterminate(false);
            }

            @Override
            protected void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                // Percentage is soFar/total scaled to 0–100: 5,242,880 of 20,971,520 bytes gives
                // 0.25*100 = 25. With both counts 0 the float division yields NaN, which casts to
                // 0.
                progressBar.setProgress((int)(((float)soFarBytes/(float)totalBytes)*100));
                percentText.setText(AppUtil.formatFileSize(soFarBytes, true) + "/" +
                        AppUtil.formatFileSize(totalBytes, true));
                progressBar.setIndeterminate(false);
            }

            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                progressBar.setIndeterminate(true);
            }

            @Override
            protected void pending(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                // Byte counts are ignored here; the bar spins and the status text replaces the
                // size display until progress arrives.
                progressBar.setIndeterminate(true);
                percentText.setText("در حال آماده‌سازی");
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                progressBar.setIndeterminate(false);
                // Rebuilds the path exactly as startDownload set it, so the two must change
                // together; if no file exists there the activity stays on the progress view.
                String filename = AppUtil.getFileName(task.getUrl());
                File fileToInstall = new File(FileDownloadUtils.getDefaultSaveRootPath() + File.separator + filename);
                if (fileToInstall.exists()) {
                    AppUtil.installApk(fileToInstall);
                    finish();
                }
            }

            @Override
            protected void warn(BaseDownloadTask task) {

            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {

            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                // By now startDownload has switched to the progress child and replaced descText
                // with its waiting message, so both are undone below.
                AppUtil.showShortToast("خطایی در دانلود رخ داد", ActivityUpdate.this, ActivityUpdate.this);
                // Back to the buttons, so the user can try again (or cancel when not forced).
                descText.setText(updateDesc);
                viewSwitcher.showPrevious();
            }

            @Override
            protected void connected(BaseDownloadTask task, String etag, boolean isContinue, long soFarBytes, long totalBytes) {
                super.connected(task, etag, isContinue, soFarBytes, totalBytes);

            }
        };
    }
    /**
     * Back is ignored in every case, so the prompt closes through the negative button, a completed
     * install, or a touch outside when that has not been disabled.
     */
    @Override
    public void onBackPressed() {
        // do nothing
    }

    /**
     * Must run after setContentView; every other method reads these fields.
     */
    void bindViews(){
        percentText = (AATextView) findViewById(R.id.tv_percent);
        descText = (AATextView) findViewById(R.id.tv_dialog_description);
        negativeButton = (AATextView) findViewById(R.id.tv_dialog_negative);
        positiveButton = (AATextView) findViewById(R.id.tv_dialog_positive);
        viewSwitcher = (ViewSwitcher) findViewById(R.id.vs);
        progressBar = (ProgressBar) findViewById(R.id.progress);
    }

    void startDownload() {
        // Switching first hides the button child, so the positive button cannot be pressed again
        // while this download runs.
        viewSwitcher.showNext();
        descText.setText("در حال دریافت واپسین نگارش ، شکیبا باشید !");
        FileDownloader.getImpl()
                .create(downloadLink)
                .setPath(FileDownloadUtils.getDefaultSaveRootPath() + File.separator + AppUtil.getFileName(downloadLink))
                .setListener(createDownloadListener()).start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_util);
        // Full width, with the height following the content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bindViews();
        Bundle extras = getIntent().getExtras();
        // Without extras nothing is configured: the fields stay null and neither button gets a
        // listener.
        if(extras != null){
            newVersionName = extras.getString("INTENT_NEW_VERSION_NAME");
            updateDesc = extras.getString("INTENT_UPDATE_DESC");
            downloadLink = extras.getString("INTENT_UPDATE_DL_LINK");
            // getInt gives 0 when the key is absent; only the value 1 makes the update forced, and
            // any other value leaves it optional.
            isForced = extras.getInt("INTENT_UPDATE_IS_FORCED");
            // Configure dialog
            descText.setText(updateDesc);
            // Lets a long description scroll inside its text view.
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

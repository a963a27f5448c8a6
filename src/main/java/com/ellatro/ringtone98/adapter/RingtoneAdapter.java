/*
 * Backs a RecyclerView of ringtone rows. Each row can play its tone, expand a panel of actions,
 * like the tone and set it as a ringtone, notification or alarm. A tone is streamed to a file
 * under external storage the first time it is played, and later plays use that file. The path,
 * file name, title and uri fields are scratch state shared by all rows, and each click handler
 * overwrites them before use. The playing and expanded flags live on the items, so the handlers
 * change the flags and then ask the adapter to rebind.
 */
package com.ellatro.ringtone98.adapter;

import a.q;
import a.w;
import a.z;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ellatro.ringtone98.MainActivity;
import com.ellatro.ringtone98.R;
import com.ellatro.ringtone98.db.FavoritesDb;
import com.melledex.AppUtil;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class RingtoneAdapter extends RecyclerView.Adapter {

    /**
     * Sends one like for a ringtone id off the main thread through requestLikes. An IOException is
     * printed and becomes a null result. Whatever comes back is kept in the result field after
     * onPostExecute.
     */
    private class LikeTask extends AsyncTask<Void, Void, String> {
        String ringtoneId = "";
        private String result;

        public LikeTask(String ringtoneId) {
            this.ringtoneId = ringtoneId;
        }

        protected String doRequest(Void... params) {
            try {
                return RingtoneAdapter.this.requestLikes(this.ringtoneId);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * Runs on the main thread after doInBackground and stores the response, or null on
         * failure.
         */
        protected void setResult(String response) {
            super.onPostExecute(response);
            this.result = response;
        }

        protected String doInBackground(Void... params) {
            return doRequest(params);
        }

        protected void onPostExecute(String response) {
            setResult(response);
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Holds the views of one row_play layout, looked up once when the holder is built so that
     * binds do not search the view tree again.
     */
    public class RingtoneViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout setRingtoneLayout;
        private LinearLayout playLayout;
        private LinearLayout telegramLayout;
        private TextView titleText;
        private TextView likeCount;
        private TextView composerText;
        private ImageView playIcon;
        public ImageView pauseIcon;
        private ImageView favoriteIcon;
        private ImageView setCallIcon;
        private ImageView setContactIcon;
        private ImageView setSmsIcon;
        private ImageView setAlarmIcon;
        private ImageView shareIcon;

        public RingtoneViewHolder(View view) {
            super(view);
            this.setRingtoneLayout = (LinearLayout) view.findViewById(R.id.ll_set_ringtone);
            this.playLayout = (LinearLayout) view.findViewById(R.id.ll_play);
            this.telegramLayout = (LinearLayout) view.findViewById(R.id.ll_telgram);
            this.titleText = (TextView) view.findViewById(R.id.tv_ringtone);
            this.likeCount = (TextView) view.findViewById(R.id.tv_like);
            this.composerText = (TextView) view.findViewById(R.id.tv_composer);
            this.playIcon = (ImageView) view.findViewById(R.id.img_play);
            this.pauseIcon = (ImageView) view.findViewById(R.id.img_pause);
            this.favoriteIcon = (ImageView) view.findViewById(R.id.favorite_border);
            this.setCallIcon = (ImageView) view.findViewById(R.id.set_call);
            this.setContactIcon = (ImageView) view.findViewById(R.id.set_call_contact);
            this.setSmsIcon = (ImageView) view.findViewById(R.id.set_sms);
            this.setAlarmIcon = (ImageView) view.findViewById(R.id.set_alarm);
            this.shareIcon = (ImageView) view.findViewById(R.id.share_link_m);
        }
    }

    /**
     * Set when a download starts and cleared on completion or error. The play handler checks it
     * before starting another.
     */
    public boolean downloading = false;
    /**
     * The one player shared by every row. It is null when nothing is playing, and stopPlayer
     * releases it before play creates a new one.
     */
    MediaPlayer player;
    private Activity activity;
    /**
     * The title and uri are copied into each new download listener, so their values at listener
     * creation decide which row the download updates and plays.
     */
    private String title;
    private String url;
    /**
     * The last segment of the tone URL and its full path under the Ringtone98 folder. Every
     * handler recomputes them, so they reflect only the latest click.
     */
    private String fileName;
    private String filePath;
    private ArrayList<RingtoneItem> items;
    private Uri uri;
    private FavoritesDb favoritesDb;
    w client = new w();
    private final String apiUrl = "http://tones.example/api/likes.php";

    /**
     * The items list is kept by reference, not copied. The playing and expanded flags that
     * handlers set on it drive the next bind.
     */
    public RingtoneAdapter(Activity activity, ArrayList<RingtoneItem> items) {
        this.items = items;
        this.activity = activity;
        this.favoritesDb = new FavoritesDb(this.activity);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, @SuppressLint("RecyclerView") final int position) {
        bindItem((RingtoneViewHolder) viewHolder, position);
    }

    /**
     * The listener keeps the holder, position, title and uri of the row whose play icon was tapped,
     * and the callbacks update that row.
     */
    private FileDownloadLargeFileListener createDownloadListener(final RingtoneViewHolder holder, final int finalI) {
        final String title = this.title;
        final Uri uri = this.uri;
        return new FileDownloadLargeFileListener() {
            @Override
            protected void started(BaseDownloadTask task) {
            }

            @Override
            protected void pending(BaseDownloadTask task, long soFarBytes, long totalBytes) {
            }

            @Override
            protected void connected(BaseDownloadTask task, String etag, boolean isContinue, long soFarBytes, long totalBytes) {
                super.connected(task, etag, isContinue, soFarBytes, totalBytes);
            }

            @Override
            protected void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                // The progress text replaces the row title until the completion or error callback
                // restores it.
                holder.titleText.setText("در حال دریافت...");
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                // Plays from the uri captured for this download, not from the adapter's current
                // uri field, then records the finished download in the favorites database.
                play(uri, holder, finalI);
                holder.titleText.setText(title);
                downloading = false;
                favoritesDb.open();
                favoritesDb.addDownload(title, String.valueOf(uri));
                favoritesDb.close();
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                AppUtil.showError("خطایی در دانلود رخ داد", activity, activity);
                // A failed download gives the row its title back and allows the next download.
                holder.titleText.setText(title);
                downloading = false;
            }

            @Override
            protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {
            }

            @Override
            protected void warn(BaseDownloadTask task) {
            }
        };
    }

    /**
     * Binds a row in a fixed order: layout visibility, play and expand state, text, tint and like
     * icon, then fresh click listeners. Every listener captures this bind's position and holder,
     * so a click acts on the row as it was bound. Each bind also opens the database once through
     * isLiked.
     */
    public void bindItem(final RingtoneViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        // every tenth row (except the first) shows the Telegram banner instead of the player
        if (position % 10 == 0 && position != 0) {
            holder.playLayout.setVisibility(View.GONE);
            holder.telegramLayout.setVisibility(View.VISIBLE);
        } else {
            holder.telegramLayout.setVisibility(View.GONE);
            holder.playLayout.setVisibility(View.VISIBLE);
        }

        // Play and expand state are read at getAdapterPosition(), while the text below uses the
        // bound position. The two agree only while no pending change has moved the row.
        if (items.get(holder.getAdapterPosition()).isPlaying()) {
            holder.pauseIcon.setVisibility(View.VISIBLE);
            holder.playIcon.setVisibility(View.GONE);
        } else {
            holder.pauseIcon.setVisibility(View.GONE);
            holder.playIcon.setVisibility(View.VISIBLE);
        }

        if (items.get(holder.getAdapterPosition()).isExpanded())
            holder.setRingtoneLayout.setVisibility(View.VISIBLE);
        else
            holder.setRingtoneLayout.setVisibility(View.GONE);
        holder.titleText.setText(items.get(position).getTitle());
        holder.likeCount.setText(items.get(position).getLikes());
        // A null composer hides the line entirely. Any non-null value, even an empty one, shows
        // the prefix text.
        if (items.get(position).getComposer() != null) {
            holder.composerText.setVisibility(View.VISIBLE);
            holder.composerText.setText("پیشنهادی از: " + items.get(position).getComposer());
        } else {
            holder.composerText.setVisibility(View.GONE);
        }
        // The play icon's tint cycles through six colours by position modulo 6, while the pause
        // and favorite icons are always white. For example, position 7 gives 7 % 6 = 1 and takes
        // the second colour, as position 1 does.
        if (position % 6 == 0) {
            holder.playIcon.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#F06292"),
                    PorterDuff.Mode.SRC_ATOP));
            holder.pauseIcon.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#ffffff"),
                    PorterDuff.Mode.SRC_ATOP));
            holder.favoriteIcon.setColorFilter(new PorterDuffColorFilter(Color.parseColor
                            ("#ffffff"),
                    PorterDuff.Mode.SRC_ATOP));
        } else if (position % 6 == 1) {
            holder.playIcon.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#BA68C8"),
                    PorterDuff.Mode.SRC_ATOP));
            holder.pauseIcon.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#ffffff"),
                    PorterDuff.Mode.SRC_ATOP));
            holder.favoriteIcon.setColorFilter(new PorterDuffColorFilter(Color.parseColor
                            ("#ffffff"),
                    PorterDuff.Mode.SRC_ATOP));
        } else if (position % 6 == 2) {
            holder.playIcon.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#64B5F6"),
                    PorterDuff.Mode.SRC_ATOP));
            holder.pauseIcon.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#ffffff"),
                    PorterDuff.Mode.SRC_ATOP));
            holder.favoriteIcon.setColorFilter(new PorterDuffColorFilter(Color.parseColor
                            ("#ffffff"),
                    PorterDuff.Mode.SRC_ATOP));
        } else if (position % 6 == 3) {
            holder.playIcon.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#AED581"),
                    PorterDuff.Mode.SRC_ATOP));
            holder.pauseIcon.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#ffffff"),
                    PorterDuff.Mode.SRC_ATOP));
            holder.favoriteIcon.setColorFilter(new PorterDuffColorFilter(Color.parseColor
                            ("#ffffff"),
                    PorterDuff.Mode.SRC_ATOP));
        } else if (position % 6 == 4) {
            holder.playIcon.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#FFD54F"),
                    PorterDuff.Mode.SRC_ATOP));
            holder.pauseIcon.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#ffffff"),
                    PorterDuff.Mode.SRC_ATOP));
            holder.favoriteIcon.setColorFilter(new PorterDuffColorFilter(Color.parseColor
                            ("#ffffff"),
                    PorterDuff.Mode.SRC_ATOP));
        } else if (position % 6 == 5) {
            holder.playIcon.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#4DB6AC"),
                    PorterDuff.Mode.SRC_ATOP));
            holder.pauseIcon.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#ffffff"),
                    PorterDuff.Mode.SRC_ATOP));
            holder.favoriteIcon.setColorFilter(new PorterDuffColorFilter(Color.parseColor
                            ("#ffffff"),
                    PorterDuff.Mode.SRC_ATOP));
        }
        // The filled heart shows only if the favorites table already holds this item's id.
        if (isLiked(holder, position))
            holder.favoriteIcon.setImageResource(R.drawable.ic_favorite_black_24dp);
        else
            holder.favoriteIcon.setImageResource(R.drawable.ic_favorite_border_black_24dp);

        holder.playLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Tapping an expanded row collapses only that row. Tapping a collapsed row first
                // collapses every row, which refreshes the whole list, then 100 ms later expands
                // this one and refreshes just it. At most one row stays expanded.
                if (items.get(position).isExpanded()) {
                    items.get(position).setExpanded(false);
                    RingtoneAdapter.this.notifyItemChanged(position);
                } else {
                    RingtoneAdapter.this.collapseAll();

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            items.get(position).setExpanded(true);
                            RingtoneAdapter.this.notifyItemChanged(position);
                        }
                    }, 100);

                }
            }
        });

        holder.pauseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // stopPlayer resets the flags only when a player exists, so resetPlayStates runs
                // again here for the case of no player. The icons are swapped directly, without
                // waiting for a rebind.
                stopPlayer();
                resetPlayStates();
                holder.playIcon.setVisibility(View.VISIBLE);
                holder.pauseIcon.setVisibility(View.GONE);
            }
        });

        holder.playIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Clears every playing flag before any branch runs. A row that only starts a
                // download therefore shows as not playing until the download's completion callback
                // calls play.
                resetPlayStates();
                // The file name is the URL's last slash-separated segment. A URL ending in
                // /tones/a.mp3 gives a.mp3 and the path <external storage>/Ringtone98/a.mp3. Two
                // URLs ending in the same name share one local file.
                String[] split = items.get(position).getUrl().split("/");
                fileName = split[split.length - 1];
                filePath = Environment.getExternalStorageDirectory() + File.separator + "Ringtone98/" + fileName;
                url = items.get(position).getUrl();
                title = items.get(position).getTitle();

                // A missing file needs a network check and then a download. An existing file plays
                // at once, with no network needed.
                if (!new File(filePath).exists()) {
                    if (AppUtil.isOnline(activity)) {
                        // The download listener keeps the uri and title fields as they are when
                        // it is created, so they must hold this row's values before it starts.
                        uri = Uri.parse(filePath);
                        // Only one download runs at a time across all rows. The flag is cleared
                        // in the completion and error callbacks.
                        if (!downloading) {
                            FileDownloader.getImpl().create(url).setPath(filePath).setListener(createDownloadListener(holder, position)).start();
                            downloading = true;
                        } else {
                            Toast.makeText(activity, "در حال دانلود فایل قبلی !!", Toast.LENGTH_SHORT).show();
                            // The running download keeps its own captured title and uri, so this
                            // tap only stops current playback and starts nothing new.
                            stopPlayer();
                        }
                    } else {
                        AppUtil.showWarning("اینترنت وصل نیست", activity, activity);
                        resetPlayStates();
                    }
                } else {
                    // The uri is a plain path parsed as a Uri, so MediaPlayer.create reads the
                    // downloaded file directly.
                    uri = Uri.parse(filePath);
                    play(uri, holder, position);
                }
            }
        });

        holder.favoriteIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Liking needs the tone already downloaded and a network connection. Each of the
                // three failing cases shows a different warning instead.
                String[] split = items.get(position).getUrl().split("/");
                fileName = split[split.length - 1];
                filePath = Environment.getExternalStorageDirectory() + File.separator + "Ringtone98/" + fileName;

                if (new File(filePath).exists()) {
                    if (AppUtil.isOnline(activity)) {
                        //check if it's liked before
                        if (isLiked(holder, position)) {
                            AppUtil.showWarning("شما قبلا این آهنگ پسندیدید", activity, activity);
                        } else {
                            try {
                                // Deleting before adding leaves at most one like row per id. The
                                // database is opened and closed around the two writes, as isLiked
                                // does for its read.
                                favoritesDb.open();
                                favoritesDb.deleteLike(items.get(position).getId());
                                favoritesDb.addLike(items.get(position).getId(), items.get(position).getTitle(), filePath);
                                favoritesDb.close();
                                new LikeTask(items.get(position).getId()).execute();
                                // The count shown is the item's stored likes plus one, so "12"
                                // becomes 13. The item itself is not changed, so a later bind
                                // shows getLikes() again. A non-numeric count throws after the
                                // database writes and the request have already happened, and the
                                // catch only shows a toast.
                                int likeCount = Integer.parseInt(items.get(position).getLikes()) + 1;
                                holder.likeCount.setText(likeCount + "");
                                holder.favoriteIcon.setImageResource(R.drawable.ic_favorite_black_24dp);
                            } catch (NumberFormatException e) {
                                Toast.makeText(activity, "با سپاس از شما", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else
                        AppUtil.showWarning("اینترنت وصل نیست", activity, activity);

                } else
                    AppUtil.showWarning("اول آهنگ را گوش فرا دهید!", activity, activity);
            }
        });

        // Types 1, 2 and 3 passed to setAsRingtone select ringtone, notification and alarm in
        // turn. These handlers act only on an already downloaded file.
        holder.setCallIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                String[] split = items.get(position).getUrl().split("/");
                fileName = split[split.length - 1];
                filePath = Environment.getExternalStorageDirectory() + File.separator + "Ringtone98/" + fileName;
                if (new File(filePath).exists()) {
                    setAsRingtone(items.get(position).getTitle(), filePath, 1);
                } else
                    Toast.makeText(activity, "دانلود نشده !!!", Toast.LENGTH_SHORT).show();
            }
        });

        holder.setContactIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                String[] split = items.get(position).getUrl().split("/");
                fileName = split[split.length - 1];
                String root = Environment.getExternalStorageDirectory().getPath();
                filePath = root + File.separator + "Ringtone98/" + fileName;
                // The cast requires the adapter's activity to be a MainActivity. Any other
                // activity would throw ClassCastException on this tap.
                if (new File(filePath).exists())
                    ((MainActivity) activity).setContactRingtone(filePath, fileName);
                else
                    Toast.makeText(activity, "دانلود نشده !!!", Toast.LENGTH_SHORT).show();
            }
        });

        holder.setSmsIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                String[] split = items.get(position).getUrl().split("/");
                fileName = split[split.length - 1];
                filePath = Environment.getExternalStorageDirectory() + File.separator + "Ringtone98/" + fileName;
                if (new File(filePath).exists())
                    setAsRingtone(items.get(position).getTitle(), filePath, 2);
                else
                    Toast.makeText(activity, "دانلود نشده !!!", Toast.LENGTH_SHORT).show();
            }
        });

        holder.setAlarmIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                String[] split = items.get(position).getUrl().split("/");
                fileName = split[split.length - 1];
                filePath = Environment.getExternalStorageDirectory() + File.separator + "Ringtone98/" + fileName;
                if (new File(filePath).exists())
                    setAsRingtone(items.get(position).getTitle(), filePath, 3);
                else
                    Toast.makeText(activity, "دانلود نشده !!!", Toast.LENGTH_SHORT).show();
            }
        });

        holder.shareIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The shared text is the title, the tone URL and a channel line, separated by
                // blank lines. It is sent as text/plain through a chooser so the user picks the
                // app.
                String body = items.get(position).getTitle() + " \n \n " + items.get(position).getUrl() + " \n \n " + "کانال رینگتون ۹۸ را دنبال کنید.. \n  @example_channel \n ";
                Intent sharingIntent = new Intent("android.intent.action.SEND");
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra("android.intent.extra.SUBJECT", "www.tones.example");
                sharingIntent.putExtra("android.intent.extra.TEXT", body);
                activity.startActivity(Intent.createChooser(sharingIntent, "ارسال آهنگ به.."));
            }
        });

        holder.telegramLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent("android.intent.action.VIEW", Uri.parse("https://t.me/example_channel"));
                activity.startActivity(i);
            }
        });
    }

    /**
     * Inflates with attachToRoot false, because RecyclerView attaches the row itself.
     */
    public RingtoneViewHolder createHolder(ViewGroup viewGroup, int i) {
        return new RingtoneViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_play, viewGroup, false));
    }

    /**
     * Puts the ringtone id under the key post_id, sends it to apiUrl through the client, and
     * returns the string the call chain ends with. An IOException goes back to the caller. This
     * call blocks, so it runs from LikeTask's background thread.
     */
    public String requestLikes(String ringtoneId) throws IOException {
        q formBody = new q.a_2().a("post_id", ringtoneId).a();
        z request = new z.a_2().a(apiUrl).a(formBody).a();
        return client.a(request).a().e().d();
    }

    /**
     * Stops and releases any earlier player first, so only one tone sounds at a time. The item is
     * marked playing and every row rebinds, whether or not MediaPlayer.create succeeded. If create
     * returns null, the row shows as playing while nothing starts.
     */
    public void play(Uri uri, RingtoneViewHolder holder, int position) {
        stopPlayer();
        player = MediaPlayer.create(activity, uri);
        items.get(position).setPlaying(true);
        notifyDataSetChanged();
        if (player != null)
            player.start();

    }

    /**
     * Registers the file in the media store with fixed size, duration and MIME values rather than
     * values read from the file. Exactly one of the three role flags is set for types 1 to 3.
     */
    public void setAsRingtone(String title, String path, int type) {
        File file = new File(path);
        String absolutePath = file.getAbsolutePath();
        ContentValues contentValues = new ContentValues();
        contentValues.put("_data", absolutePath);
        contentValues.put("title", title);
        contentValues.put("_size", 215454);
        contentValues.put("mime_type", "audio/*");
        contentValues.put("duration", 230);
        if (type == 1) {
            contentValues.put("is_ringtone", true);
            contentValues.put("is_notification", false);
            contentValues.put("is_alarm", false);
            contentValues.put("is_music", false);
        } else if (type == 2) {
            contentValues.put("is_ringtone", false);
            contentValues.put("is_notification", true);
            contentValues.put("is_alarm", false);
            contentValues.put("is_music", false);
        } else if (type == 3) {
            contentValues.put("is_ringtone", false);
            contentValues.put("is_notification", false);
            contentValues.put("is_alarm", true);
            contentValues.put("is_music", false);
        }
        Uri contentUriForPath = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
        // Removing any entry with the same _data path before inserting keeps one media store row
        // per file, so repeated taps do not pile up duplicates.
        activity.getContentResolver().delete(contentUriForPath, "_data=?", new String[]{file.getAbsolutePath()});
        Uri insert = activity.getContentResolver().insert(contentUriForPath, contentValues);
        // The types map to RingtoneManager's ringtone, notification and alarm types. Any other
        // type inserts the entry without setting a default.
        if (type == 1)
            RingtoneManager.setActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE, insert);
        else if (type == 2)
            RingtoneManager.setActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_NOTIFICATION, insert);
        else if (type == 3)
            RingtoneManager.setActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_ALARM, insert);
        // The toast appears for every type, including one that set no default.
        Toast.makeText(activity, "تنظیم شد", Toast.LENGTH_SHORT).show();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    /**
     * Stopping, releasing and nulling the player keeps the null check here and in play meaningful
     * for the next call.
     */
    public void stopPlayer() {
        if (this.player != null) {
            this.player.stop();
            this.player.release();
            this.player = null;
            resetPlayStates();
        }
    }

    public void resetPlayStates() {
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setPlaying(false);
        }
    }

    /**
     * Refreshes every row, because any of them may have been the one expanded.
     */
    public void collapseAll() {
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setExpanded(false);
        }
        notifyDataSetChanged();
    }

    /**
     * Scans every like row and compares column 1 to the item id, stopping at the first match. An
     * empty table returns false. The database is opened and closed on each call, and each bind
     * makes one call.
     */
    private boolean isLiked(RingtoneViewHolder holder, int position) {
        boolean justLiked = false;
        favoritesDb.open();
        //check if it's liked before
        Cursor cursor = favoritesDb.getLikes();

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                if (cursor.getString(1).equals(items.get(position).getId())) {
                    justLiked = true;
                    break;
                } else cursor.moveToNext();
            }
        }

        cursor.close();
        favoritesDb.close();

        return justLiked;
    }
}

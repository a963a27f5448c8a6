/*
 * Binds RingtoneItem rows to row_play views, each with a title, play and pause icons, a favorite
 * icon and a set-as panel of call, contact, SMS, alarm and share buttons. Two flags on each item
 * drive the view: selected shows the pause icon and playing shows the panel. Clicks change these
 * flags and then notify, so onBindViewHolder redraws from them. One MediaPlayer field serves every
 * row, and playPreview and stopPlayback replace or release it. Favorite state is read from
 * FavoritesDb on each bind, and the set-as buttons register the file with MediaStore and make it a
 * system default through RingtoneManager.
 */
package com.ellatro.ringtone98.adapter;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuffColorFilter;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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

import java.io.File;
import java.util.ArrayList;

public class RingtoneAdapter2 extends RecyclerView.Adapter<RingtoneAdapter2.ViewHolder> {
    /**
     * The caller's list itself, not a copy, so flag changes made here are seen by whoever holds
     * it.
     */
    private ArrayList<RingtoneItem> items;
    private int selectedPosition = -1;
    private Uri selectedUri;
    private String selectedTitle;

    /**
     * Opened and closed around each use, in isFavorite and in the favorite click.
     */
    private FavoritesDb favoriteDb;

    private Activity activity;
    private String category;

    /**
     * The adapter keeps the activity for toasts, the content resolver, MediaPlayer.create and the
     * cast to MainActivity.
     */
    public RingtoneAdapter2(Activity activity, ArrayList<RingtoneItem> data) {
        this.activity = activity;
        items = data;
        this.favoriteDb = new FavoritesDb(activity);
    }

    /**
     * Stops, releases and nulls the player, so a call with no player does nothing and repeated
     * calls are harmless.
     */
    public void stopPlayback() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * At most one player exists at a time, because playPreview calls stopPlayback before creating
     * a new one.
     */
    MediaPlayer mediaPlayer;
    /**
     * Stopping first keeps only one player alive. When playback ends, or the file can't be played
     * and create gives no player, clearPlaying resets every row's selected flag, so the pause icon
     * goes back to play.
     */
    public void playPreview(Uri uri, final ViewHolder holder) {
        stopPlayback();

        mediaPlayer = MediaPlayer.create(activity, uri);
        if (mediaPlayer == null) {
            clearPlaying();
            return;
        }
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                clearPlaying();
            }
        });
        mediaPlayer.start();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Selected rows show pause and hide play, and all other rows show play.
        if (items.get(holder.getAdapterPosition()).isSelected()) {
            holder.pauseButton.setVisibility(View.VISIBLE);
            holder.playButton.setVisibility(View.GONE);
        } else {
            holder.pauseButton.setVisibility(View.GONE);
            holder.playButton.setVisibility(View.VISIBLE);
        }
        // The playing flag alone decides whether the set-as panel is shown.
        if (items.get(holder.getAdapterPosition()).isPlaying()) {
            holder.setRingtoneLayout.setVisibility(View.VISIBLE);
        } else {
            holder.setRingtoneLayout.setVisibility(View.GONE);
        }

        holder.titleView.setText(items.get(position).getTitle());
        // The like count is not shown; the text is always cleared.
        holder.likeView.setText("");

        // The play icon tint cycles through six colours by position, so position 7 gives 7 % 6 = 1
        // and the second colour. Pause and favorite are always tinted white.
        if(position % 6 == 0) {
            holder.playButton.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#F06292"), android.graphics.PorterDuff.Mode.SRC_ATOP));
            holder.pauseButton.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#ffffff"), android.graphics.PorterDuff.Mode.SRC_ATOP));
            holder.favoriteButton.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#ffffff"), android.graphics.PorterDuff.Mode.SRC_ATOP));
        }else if(position % 6 == 1) {
            holder.playButton.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#BA68C8"), android.graphics.PorterDuff.Mode.SRC_ATOP));
            holder.pauseButton.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#ffffff"), android.graphics.PorterDuff.Mode.SRC_ATOP));
            holder.favoriteButton.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#ffffff"), android.graphics.PorterDuff.Mode.SRC_ATOP));
        }else if(position % 6 == 2) {
            holder.playButton.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#64B5F6"), android.graphics.PorterDuff.Mode.SRC_ATOP));
            holder.pauseButton.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#ffffff"), android.graphics.PorterDuff.Mode.SRC_ATOP));
            holder.favoriteButton.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#ffffff"), android.graphics.PorterDuff.Mode.SRC_ATOP));
        }else if(position % 6 == 3) {
            holder.playButton.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#AED581"), android.graphics.PorterDuff.Mode.SRC_ATOP));
            holder.pauseButton.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#ffffff"), android.graphics.PorterDuff.Mode.SRC_ATOP));
            holder.favoriteButton.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#ffffff"), android.graphics.PorterDuff.Mode.SRC_ATOP));
        }else if(position % 6 == 4) {
            holder.playButton.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#FFD54F"), android.graphics.PorterDuff.Mode.SRC_ATOP));
            holder.pauseButton.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#ffffff"), android.graphics.PorterDuff.Mode.SRC_ATOP));
            holder.favoriteButton.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#ffffff"), android.graphics.PorterDuff.Mode.SRC_ATOP));
        }else if(position % 6 == 5) {
            holder.playButton.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#4DB6AC"), android.graphics.PorterDuff.Mode.SRC_ATOP));
            holder.pauseButton.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#ffffff"), android.graphics.PorterDuff.Mode.SRC_ATOP));
            holder.favoriteButton.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#ffffff"), android.graphics.PorterDuff.Mode.SRC_ATOP));
        }

        // Runs a favorites query on every bind; a recycled view gets the icon of its new row.
        if (isFavorite(holder, position)) {
            holder.favoriteButton.setImageResource(R.drawable.ic_favorite_black_24dp);
        } else {
            holder.favoriteButton.setImageResource(R.drawable.ic_favorite_border_black_24dp);
        }

        holder.titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The panel is toggled at once, before the flag change and rebind below set it
                // from the flag.
                if (holder.setRingtoneLayout.getVisibility()==View.GONE) {
                    holder.setRingtoneLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.setRingtoneLayout.setVisibility(View.GONE);
                }
                // An open row just closes. Otherwise clearSelected closes every panel and rebinds
                // all rows, and this row's flag is set 100 ms later in a runnable posted to the
                // current thread's looper.
                if(items.get(position).isPlaying()){
                    items.get(position).setPlaying(false);
                    notifyItemChanged(position);
                }else {
                    clearSelected();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            items.get(position).setPlaying(true);
                            notifyItemChanged(position);
                        }
                    }, 100);
                }
            }
        });

        holder.pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The player is released rather than paused, so the next play starts from the
                // beginning. The selected flags are cleared so a rebind shows play.
                stopPlayback();
                clearPlaying();
                holder.playButton.setVisibility(View.VISIBLE);
                holder.pauseButton.setVisibility(View.GONE);
            }
        });

        holder.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing every selected flag first leaves only this row showing the pause icon,
                // and none when its file is missing.
                // The url is checked as a file path and then parsed as the playback Uri.
                clearPlaying();
                // The title is recorded even when the file turns out to be missing.
                selectedTitle = items.get(position).getTitle();

                // The url is treated as a local path; a missing file shows a toast and sets no
                // flag.
                File targetFile = new File(items.get(position).getUrl());
                if (!targetFile.exists()) {
                    AppUtil.showLongToast("فایل پاک شده", activity, activity);
                } else {
                    // The flag is set before playPreview, so a failed create inside it resets the
                    // flag through clearPlaying.
                    items.get(position).setSelected(true);
                    selectedUri = Uri.parse(items.get(position).getUrl());
                    playPreview(selectedUri, holder);
                }
            }
        });

        /*
            Favorite Button
         */
        holder.favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button only removes favorites: a favorite row has its title passed to
                // deleteFavorite and gets the outline icon, and a non-favorite row does nothing.
                if (isFavorite(holder, position)) {
                    favoriteDb.open();
                    favoriteDb.deleteFavorite(items.get(position).getTitle());
                    favoriteDb.close();
                    holder.favoriteButton.setImageResource(R.drawable.ic_favorite_border_black_24dp);
                    // Every row is rebound, so each row queries favorites again.
                    notifyDataSetChanged();
                }
            }
        });

        /*
            Set Call
         */
        holder.setCallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The type code 1 means ringtone in setAsType.
                setAsType(items.get(position).getTitle(), items.get(position).getUrl(), 1);
            }
        });

        /*
            Set Contact
         */
        holder.setContactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) activity).setContactRingtone(items.get(position).getUrl(), category);
            }
        });

        /*
            Set Sms
         */
        holder.setSmsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The type code 2 means notification in setAsType.
                setAsType(items.get(position).getTitle(), items.get(position).getUrl(), 2);
            }
        });

        /*
            Set Alarm
         */
        holder.setAlarmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("jjjj", "onClick_A: ");
                // The type code 3 means alarm in setAsType.
                setAsType(items.get(position).getTitle(), items.get(position).getUrl(), 3);
            }
        });

        /*
            Share Button
         */
        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sharing is not offered; the button only shows a short toast.
                Toast.makeText(activity, "غیر فعال", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up each child view once by id when row_play is inflated, so binds reuse the
     * references.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private ImageView playButton;
        public ImageView pauseButton;
        private LinearLayout setRingtoneLayout;
        private LinearLayout playLayout;
        private ImageView favoriteButton;
        private ImageView setCallButton;
        private ImageView setContactButton;
        private ImageView setSmsButton;
        private ImageView setAlarmButton;
        private ImageView shareButton;
        private TextView likeView;


        public ViewHolder(View view) {
            super(view);
            setRingtoneLayout = (LinearLayout) view.findViewById(R.id.ll_set_ringtone);
            playLayout = (LinearLayout) view.findViewById(R.id.ll_play);
            titleView = (TextView) view.findViewById(R.id.tv_ringtone);
            playButton = (ImageView) view.findViewById(R.id.img_play);
            pauseButton = (ImageView) view.findViewById(R.id.img_pause);
            favoriteButton = (ImageView) view.findViewById(R.id.favorite_border);
            setCallButton = (ImageView) view.findViewById(R.id.set_call);
            setContactButton = (ImageView) view.findViewById(R.id.set_call_contact);
            setSmsButton = (ImageView) view.findViewById(R.id.set_sms);
            setAlarmButton = (ImageView) view.findViewById(R.id.set_alarm);
            shareButton = (ImageView) view.findViewById(R.id.share_link_m);
            likeView = (TextView) view.findViewById(R.id.tv_like);
        }
    }

    /**
     * Opens the database and walks every favorites row, comparing column 2 with this row's title.
     * The cursor and database are closed on both the match and the no-match path, so each call
     * leaves the database closed. An empty table returns false without entering the loop.
     */
    private boolean isFavorite(ViewHolder holder, int position) {
        favoriteDb.open();
        Cursor cursor = favoriteDb.getFavorites();
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                if (cursor.getString(2).equals(items.get(position).getTitle())) {
                    cursor.close();
                    favoriteDb.close();
                    return true;
                }
                cursor.moveToNext();
            }
        }
        cursor.close();
        favoriteDb.close();
        return false;
    }

    /**
     * Builds MediaStore values for the file at mp3path, with flags chosen by setAs: 1 ringtone, 2
     * notification, 3 alarm. It then replaces any MediaStore row for that path and makes the new
     * row the system default of that type. Any other setAs inserts a row with none of these flags,
     * sets no default and still shows the toast.
     */
    public void setAsType(final String filename,String mp3path,int setAs) {
        File sourceFile = new File(mp3path);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, sourceFile.getAbsolutePath());
        values.put(MediaStore.MediaColumns.TITLE, filename);
        values.put(MediaStore.MediaColumns.SIZE, 215454);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
        values.put(MediaStore.Audio.AudioColumns.DURATION, 230);
        if(setAs==1){
            values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
            values.put(MediaStore.Audio.Media.IS_ALARM, false);
            values.put(MediaStore.Audio.Media.IS_MUSIC, false);
        }else if(setAs==2){
            values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
            values.put(MediaStore.Audio.Media.IS_ALARM, false);
            values.put(MediaStore.Audio.Media.IS_MUSIC, false);
        }else if(setAs==3){
            values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
            values.put(MediaStore.Audio.Media.IS_ALARM, true);
            values.put(MediaStore.Audio.Media.IS_MUSIC, false);
        }

        // Insert it into the database
        Uri uri = MediaStore.Audio.Media.getContentUriForPath(sourceFile.getAbsolutePath());
        // Deleting rows with the same data path first means repeated sets of one file replace its
        // entry rather than add another.
        activity.getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{sourceFile.getAbsolutePath()});
        // The Uri of the inserted row is what RingtoneManager stores as the default.
        Uri newUri = activity.getContentResolver().insert(uri, values);

        if(setAs==1) {
            RingtoneManager.setActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE, newUri);
        }else if(setAs==2) {
            RingtoneManager.setActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_NOTIFICATION, newUri);
        }else if(setAs==3) {
            RingtoneManager.setActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_ALARM, newUri);
        }

        // The confirmation toast is shown whatever the outcome of the insert.
        Toast.makeText(activity, "تنظیم شد", Toast.LENGTH_SHORT).show();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false, since RecyclerView attaches the row itself.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_play, parent, false));
    }

    /**
     * Clears the selected flag on every row, the flag that shows the pause icon, and rebinds them
     * all so every row shows play.
     */
    public void clearPlaying() {
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setSelected(false);
        }
        notifyDataSetChanged();
    }
    /**
     * Clears the playing flag on every row, the flag that shows the set-as panel, so every panel
     * closes when the rows are rebound.
     */
    public void clearSelected() {
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setPlaying(false);
        }
        notifyDataSetChanged();
    }
}

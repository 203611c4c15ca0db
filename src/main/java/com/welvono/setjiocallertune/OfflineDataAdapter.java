/*
 * Lists a fixed set of ten tunes and lets each row either play a local copy or download it. A
 * row's file lives in the Vinkal folder on external storage, named by the last path segment of its
 * URL. If the file is there, tapping the row toggles one shared static MediaPlayer, and SellectPos
 * marks the row that owns it. If the file is missing, Download enqueues a DownloadManager request,
 * registers downloadReceiver and starts a polling thread that writes percentages to the head of
 * viewHoldersAList; downloadingFlag lets only one download run at a time. The detail button stops
 * playback, opens SetRingtoneActivity with the row's File and finishes the activity.
 */
package com.welvono.setjiocallertune;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OfflineDataAdapter extends RecyclerView.Adapter<OfflineDataAdapter.ViewHolder> {

    /**
     * One player is shared by every row and every instance of this adapter. It is released and
     * replaced whenever a different row starts playing.
     */
    public static MediaPlayer mp;
    /**
     * The polling thread of the current download. The detail button interrupts it when the screen
     * is left mid-download.
     */
    Thread thread;
    DownloadManager downloadManager;
    DownloadManager.Request request;
    /**
     * The id returned by enqueue. Both the receiver and the polling thread filter on it, so each
     * new download overwrites it.
     */
    long downloadId;
    private Activity context;
    /**
     * The row whose missing file is downloading. Index 0 is the row that progress updates and the
     * download receiver act on, and it is removed when the download succeeds or fails.
     */
    private List<ViewHolder> viewHoldersAList;
    private File mediaStorageDir;

    /**
     * Tune URLs, with indexes matching song_name. The last path segment is both the local file
     * name and the download destination name, so the folder check and the download agree on one
     * path.
     */
    String song_list[] = {
            "http://media-host.example/app/images/JustCallcategorycallertuneLatest/Deshbhakti/sare_jaha_achha_instrumental.mp3",
            "http://media-host.example/app/images/JustCallCallerTuneLatest/Bollywood/bekheyali_kabir_singh.mp3",
            "http://media-host.example/app/images/JustCallCallerTuneLatest/Bollywood/tera_fitoor_song.mp3",
            "http://media-host.example/app/images/JustCallCallerTuneLatest/Bollywood/mujhse_jo_najre_churane_lage_ho.mp3",
            "http://media-host.example/app/images/JustCallPopular/namo_namo-kedarnath_.mp3",
            "http://media-host.example/app/images/JustCallPopular/let_me_love_you.mp3",
            "http://media-host.example/app/images/JustCallPopular/yaara_teri_yaari_ko.mp3",
            "http://media-host.example/app/images/JustCallPopular/tera_ban_jaunga.mp3",
            "http://media-host.example/app/images/JustCallcategorycallertuneLatest/Love/ik_mulaqaat.mp3",
            "http://media-host.example/app/images/JustCallcategorycallertuneLatest/Love/ya_ali_sad.mp3",
    };

    /**
     * Display names in the same order as song_list. getItemCount counts song_list, so this array
     * needs at least as many entries.
     */
    String song_name[] = {
            "Sare jaha Se Achha",
            "Bekheyali",
            "Tera Fitoor",
            "Mujhse jo Najre Churane Lage Ho",
            "Namo Namo",
            "Let Me Love You",
            "Yaara Teri Yaari Ko",
            "Tera Ban Jaunga",
            "Ik_ Mulaqaat",
            "Ya Ali Sad",
    };


    /**
     * The position whose tune is loaded in mp, or -1. It is set when playback starts and reset
     * when playback completes, and binding uses it to show pause instead of play.
     */
    int SellectPos = -1;
    /**
     * The position whose progress bar is shown, or -1. The receiver clears it on every completion
     * broadcast, whatever the status.
     */
    int DownloadPos = -1;
    /**
     * True from the tap that starts a download until the receiver reads success or failure; while
     * true, taps on rows that are not downloaded are ignored.
     */
    boolean downloadingFlag = false;

    boolean currentDownloadingFlag = false;

    /**
     * The Activity is needed for runOnUiThread, receiver registration, startActivity and finish.
     */
    public OfflineDataAdapter(Activity context) {
        this.context = context;
        viewHoldersAList = new ArrayList<ViewHolder>();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.single_item_music, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        String name = song_list[position].substring(song_list[position].lastIndexOf('/') + 1).split("\\.")[0];
        // For example, ".../Love/ik_mulaqaat.mp3" maps to <external
        // storage>/Vinkal/ik_mulaqaat.mp3. The click handler repeats this lookup when tapped,
        // because the file can appear after the row was bound.
        File file = new File(Environment.getExternalStorageDirectory() + "/Vinkal/" + song_list[position].substring(song_list[position].lastIndexOf('/') + 1));
        // Exactly one icon ends up visible: pause for a downloaded selected row, play for a
        // downloaded unselected row, download for a missing file. The nested branch overrides the
        // three lines above it.
        if (file.exists()) {
            holder.myring_list_dwnld.setVisibility(View.GONE);
            holder.myring_list_pause.setVisibility(View.GONE);
            holder.myring_list_play.setVisibility(View.VISIBLE);
            if (SellectPos == position) {
                holder.myring_list_pause.setVisibility(View.VISIBLE);
                holder.myring_list_play.setVisibility(View.GONE);
                holder.myring_list_dwnld.setVisibility(View.GONE);
            } else {
                holder.myring_list_pause.setVisibility(View.GONE);
                holder.myring_list_play.setVisibility(View.VISIBLE);
                holder.myring_list_dwnld.setVisibility(View.GONE);
            }
        } else {
            holder.myring_list_dwnld.setVisibility(View.VISIBLE);
            holder.myring_list_pause.setVisibility(View.GONE);
            holder.myring_list_play.setVisibility(View.GONE);
        }
        // Because notifyDataSetChanged rebinds every row, the progress layout stays on the
        // downloading position even when its views are recycled.
        if (DownloadPos == position) {
            holder.lnr_progress.setVisibility(View.VISIBLE);

        } else {
            holder.lnr_progress.setVisibility(View.GONE);
        }
        holder.myring_list_name.setText(song_name[position]);
        // The listener captures this bind's position and holder, so the callbacks below update
        // whichever holder was bound at that moment.
        holder.relative_controller.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final File file = new File(Environment.getExternalStorageDirectory() + "/Vinkal/" + song_list[position].substring(song_list[position].lastIndexOf('/') + 1));
                if (file.exists()) {
                    try {
                        // This branch is reached only while mp still holds this row's tune, since
                        // completion resets SellectPos to -1 and sends the next tap to the else
                        // branch.
                        if (SellectPos == position) {
                            try {
                                if (mp.isPlaying()) {
                                    holder.myring_list_pause.setVisibility(View.GONE);
                                    holder.myring_list_play.setVisibility(View.VISIBLE);
                                    holder.myring_list_dwnld.setVisibility(View.GONE);
                                    mp.pause();


                                } else {
                                    holder.myring_list_pause.setVisibility(View.VISIBLE);
                                    holder.myring_list_play.setVisibility(View.GONE);
                                    holder.myring_list_dwnld.setVisibility(View.GONE);
                                    mp.start();
                                    SellectPos = position;
                                    // Rebinding all rows switches any other row back to its play
                                    // icon.
                                    notifyDataSetChanged();
                                    // Setting the listener again on each resume replaces the
                                    // earlier one for the same player.
                                    mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                        @Override
                                        public void onCompletion(MediaPlayer mediaPlayer) {
                                            mediaPlayer.release();
                                            SellectPos = -1;
                                            holder.myring_list_pause.setVisibility(View.GONE);
                                            holder.myring_list_play.setVisibility(View.VISIBLE);
                                            holder.myring_list_dwnld.setVisibility(View.GONE);
                                        }
                                    });
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {

                                // Stops and releases the previous player, playing or paused, before
                                // replacing it. Errors from a player that is already released are
                                // only logged.
                                if (mp != null) {
                                    if (mp.isPlaying()) {
                                        mp.pause();
                                    }
                                    mp.release();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The new player is assigned before setDataSource and prepare. If
                            // either throws, the outer catch logs it with mp holding the new
                            // player and SellectPos unchanged.
                            mp = new MediaPlayer();
                            mp.setDataSource(file.getAbsolutePath());
                            // The synchronous prepare runs on the UI thread and reads the local
                            // file.
                            mp.prepare();
                            holder.myring_list_pause.setVisibility(View.VISIBLE);
                            holder.myring_list_play.setVisibility(View.GONE);
                            holder.myring_list_dwnld.setVisibility(View.GONE);
                            mp.start();
                            // SellectPos must be set before notifyDataSetChanged so the rebind
                            // shows pause on this row and play on the previous one.
                            SellectPos = position;
                            notifyDataSetChanged();
                            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mediaPlayer) {

                                    // The finished player is released and no row stays selected, so
                                    // the next tap on any row creates a fresh one.
                                    mediaPlayer.release();
                                    SellectPos = -1;
                                    holder.myring_list_pause.setVisibility(View.GONE);
                                    holder.myring_list_play.setVisibility(View.VISIBLE);
                                    holder.myring_list_dwnld.setVisibility(View.GONE);

                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // If a download is already running, this tap does nothing; otherwise the holder
                    // becomes the queue head that the new download updates.
                    if (!downloadingFlag) {
                        viewHoldersAList.add(holder);
                        DownloadPos = position;
                        downloadingFlag = true;
                        // Download reads the holder added just above from index 0, so the add must
                        // come first.
                        Download(song_list[position], song_list[position].substring(song_list[position].lastIndexOf('/') + 1));
                    }
                }
            }
        });

        holder.btn_click_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Stops, resets and releases the shared player. Errors, such as a player that
                // completion already released, are only logged.
                try {
                    if (mp != null) {
                        mp.stop();
                        mp.reset();
                        mp.release();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A running download goes on, but its receiver and polling end with this screen.
                try {
                    if (downloadingFlag) {
                        thread.interrupt();
                        context.unregisterReceiver(downloadReceiver);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The File is passed as a Serializable extra, whether or not it exists yet.
                File file = new File(Environment.getExternalStorageDirectory() + "/Vinkal/" + song_list[position].substring(song_list[position].lastIndexOf('/') + 1));
                Intent intent = new Intent(context, SetRingtoneActivity.class);
                intent.putExtra("STRING_I_NEED", file);
                context.startActivity(intent);
                // Finishing removes the list screen, so returning from SetRingtoneActivity does
                // not land here.
                context.finish();
            }
        });
    }

      /**
       * Registered by Download and unregistered after a successful or failed result, or when the
       * detail button leaves the screen during a download. It looks up only the id in downloadId.
       */
      private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        // Each ACTION_DOWNLOAD_COMPLETE broadcast is checked against downloadId through a fresh
        // query. DownloadPos is cleared before the status check, so the next rebind hides the
        // progress row for any status.
        @Override
        public void onReceive(Context context, Intent intent) {
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            Cursor c = downloadManager.query(query);
            try {
                thread.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            DownloadPos = -1;

            // If the query finds no row, only DownloadPos changes and the receiver stays
            // registered.
            if (c.moveToFirst()) {
                int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                if (DownloadManager.STATUS_SUCCESSFUL == c.getInt(columnIndex)) {

                    try {
                        request.setDescription("Please Wait ...");


                        request.setDescription("Download Complete");
                        Toast.makeText(OfflineDataAdapter.this.context, "Ringtone Downloaded", Toast.LENGTH_SHORT).show();
                        notifyDataSetChanged();


                        try {
                            currentDownloadingFlag = false;
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // The finally block runs this cleanup even if the flag update throws.
                            // It restores the controller, hides the progress layout, drops the
                            // queue head, allows a new download and unregisters.
                            viewHoldersAList.get(0).relative_controller.setVisibility(View.VISIBLE);
                            viewHoldersAList.get(0).lnr_progress.setVisibility(View.GONE);


                            viewHoldersAList.remove(0);


                            notifyDataSetChanged();
                            downloadingFlag = false;
                            OfflineDataAdapter.this.context.unregisterReceiver(downloadReceiver);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        OfflineDataAdapter.this.context.unregisterReceiver(downloadReceiver);
                    }
                } else if (DownloadManager.STATUS_FAILED == c.getInt(columnIndex)) {
                    request.setDescription("Download failed");

                    viewHoldersAList.get(0).relative_controller.setVisibility(View.VISIBLE);
                    viewHoldersAList.get(0).lnr_progress.setVisibility(View.GONE);

                    viewHoldersAList.remove(0);

                    notifyDataSetChanged();
                    downloadingFlag = false;

                    OfflineDataAdapter.this.context.unregisterReceiver(downloadReceiver);
                }
            }
            c.close();
        }
    };


    @Override
    public int getItemCount() {
        // The count comes from song_list, so both arrays must stay the same length.
        return song_list.length;
    }

    /**
     * Precondition: viewHoldersAList is not empty, because its head gets the progress layout,
     * reset to 0 %, before anything is enqueued.
     */
    private void Download(String url, String name) {
        viewHoldersAList.get(0).relative_controller.setVisibility(View.GONE);
        viewHoldersAList.get(0).lnr_progress.setVisibility(View.VISIBLE);
        viewHoldersAList.get(0).txtprogress.setText("00 %");
        viewHoldersAList.get(0).myring_list_progress.setProgress(0);
        // The folder is created before the request, so the destination folder exists when the
        // download is written.
        mediaStorageDir = new File(Environment.getExternalStorageDirectory() + "/Vinkal");
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs();
        }
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(url);
        request = new DownloadManager.Request(uri);
        // Wi-Fi or mobile data, no roaming. The destination resolves to the same Vinkal folder and
        // file name that onBindViewHolder checks.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                .setAllowedOverRoaming(false).setTitle("Ringtone Downloading")
                .setDescription("Something useful. Please Wait.")
                .setDestinationInExternalPublicDir("/Vinkal", name);
        // The system notification stays after the download completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        downloadId = downloadManager.enqueue(request);
        IntentFilter intentFilter = new IntentFilter(
                DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // The receiver is registered after enqueue, so downloadId already holds this request's id
        // when a broadcast arrives.
        context.registerReceiver(downloadReceiver, intentFilter);

        // Polls the download and shows its progress on the first waiting row
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                boolean downloading = true;

                // Polls until the status reads SUCCESSFUL or FAILED, the download is removed, or the
                // thread is interrupted.
                while (downloading && !Thread.currentThread().isInterrupted()) {
                    DownloadManager.Query q = new DownloadManager.Query();
                    q.setFilterById(downloadId);
                    Cursor cursor = downloadManager.query(q);
                    // An empty cursor means the download no longer exists, so polling stops.
                    if (!cursor.moveToFirst()) {
                        cursor.close();
                        break;
                    }
                    int bytes_downloaded = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                    int bytes_total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                    int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    // The terminal status still posts one last progress update before the loop
                    // ends.
                    if (status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED) {
                        downloading = false;
                    }

                    // For example, 300000 of 1200000 bytes gives 30000000 / 1200000 = 25.
                    // Multiplying by 100L first keeps the product in long arithmetic.
                    final int dl_progress = (int) ((bytes_downloaded * 100L) / bytes_total);

                    // Views can only be touched on the UI thread. If the receiver has already
                    // removed the queue head, get(0) throws and the error is only logged.
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.e("P ", "" + dl_progress);
                            try {
                                viewHoldersAList.get(0).txtprogress.setText(dl_progress + " %");
                                viewHoldersAList.get(0).myring_list_progress.setProgress(dl_progress);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    // Each cursor is closed before the next query.
                    cursor.close();
                }
            }
        });

        thread.start();
    }


    /**
     * Holds the views of one single_item_music row. The fields are public because the adapter, the
     * receiver and the polling thread all write to them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView myring_list_name;
        public ImageView myring_list_dwnld;
        public ImageView myring_list_play;
        public ImageView myring_list_pause;
        public ImageView btn_click_detail;
        public ProgressBar myring_list_progress;
        public RelativeLayout relative_controller;
        public TextView txtprogress;
        public LinearLayout lnr_progress;

        public ViewHolder(View itemView) {
            super(itemView);
            myring_list_name = itemView.findViewById(R.id.myring_list_name);
            myring_list_dwnld = itemView.findViewById(R.id.myring_list_dwnld);
            myring_list_play = itemView.findViewById(R.id.myring_list_play);
            myring_list_pause = itemView.findViewById(R.id.myring_list_pause);
            myring_list_progress = itemView.findViewById(R.id.myring_list_progress);
            btn_click_detail = itemView.findViewById(R.id.btn_click_detail);
            relative_controller = itemView.findViewById(R.id.relative_controller);
            txtprogress = itemView.findViewById(R.id.txtprogress);
            lnr_progress = itemView.findViewById(R.id.lnr_progress);
        }
    }


}

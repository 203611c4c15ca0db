/*
 * Lists downloadable ringtone URLs, and for each row plays the local copy through a shared static
 * MediaPlayer or downloads the file with the system DownloadManager. onBindViewHolder picks the
 * row's icons from two things: whether external storage holds "/Vinkal/" plus the URL's last path
 * segment, and whether the row is SellectPos or DownloadPos. A tap on a missing file queues the
 * holder and calls Download. Download enqueues the request, registers downloadReceiver and starts
 * a polling thread that writes percentages into the queued holder. The receiver restores that
 * holder, dequeues it and clears downloadingFlag so another download can start. The detail button
 * releases the player, stops polling and the receiver, then opens SetRingtoneActivity and finishes
 * the current activity.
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

/**
 * Lists ringtone URLs. A row plays its local copy under "/Vinkal" once that file exists; otherwise
 * a tap starts a download unless one is running. Only one download runs at a time, and one shared
 * player is used.
 */
public class PopularAdapter extends RecyclerView.Adapter<PopularAdapter.ViewHolder> {

    private List<String> list;
    private Activity context;
    /**
     * Static so that RingtoneActivity's back handling can stop and release the same player. A new
     * instance replaces it each time playback moves to a different row.
     */
    public static MediaPlayer mp;
    /**
     * Position of the row whose file was last started, or -1. onBindViewHolder shows the pause
     * icon for this row, and each completion listener sets it back to -1.
     */
    int SellectPos = -1;
    /**
     * Position whose progress section is visible, set on a download tap and reset to -1 when the
     * completion broadcast arrives.
     */
    int DownloadPos = -1;
    /**
     * Polling thread of the current download, replaced by each Download call and interrupted by
     * the detail button.
     */
    Thread thread;
    /**
     * This is true while a download is enqueued. Taps on other missing files are ignored until it
     * ends.
     */
    boolean downloadingFlag = false;
    boolean currentDownloadingFlag = false;
    /**
     * Directory that Download creates when it does not exist, so the DownloadManager destination
     * has a parent.
     */
    private File mediaStorageDir;
    /**
     * This holds the holder of the running download. Index 0 is the holder whose progress views
     * that download updates, and it is removed when that download succeeds or fails.
     */
    private List<ViewHolder> viewHoldersAList;
    /**
     * Download sets these three fields and both the poller and downloadReceiver read them. Because
     * downloadingFlag blocks a second Download until the receiver clears it, a running download's
     * id and request are not replaced.
     */
    DownloadManager downloadManager;
    DownloadManager.Request request;
    long downloadId;

    public PopularAdapter(Activity context, List<String> list) {
        this.context = context;
        this.list = list;
        viewHoldersAList = new ArrayList<ViewHolder>();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.single_item_music, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        String name = list.get(position).substring(list.get(position).lastIndexOf('/') + 1);
        name = name.split("\\.")[0];
        // The local path keeps the full segment with its extension, the same name Download gives
        // the DownloadManager destination. A finished download therefore shows play icons on the
        // next bind.
        if (new File(Environment.getExternalStorageDirectory() + "/Vinkal/" + list.get(position).substring(list.get(position).lastIndexOf('/') + 1)).exists()) {
            holder.myring_list_dwnld.setVisibility(View.GONE);
            holder.myring_list_pause.setVisibility(View.GONE);
            holder.myring_list_play.setVisibility(View.VISIBLE);
            // Only the selected row shows pause, other local files show play, and missing files
            // show only the download icon.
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

        // Set in both branches because holders are recycled; without the else, a reused holder
        // could keep showing another row's progress.
        if (DownloadPos == position) {
            holder.lnr_progress.setVisibility(View.VISIBLE);
        } else {
            holder.lnr_progress.setVisibility(View.GONE);
        }

        holder.myring_list_name.setText(name);
        // The listener captures this bind's position and holder, so a later tap acts on the row as
        // it was last bound.
        holder.relative_controller.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The file is checked again at tap time, so a download that finished after binding
                // is played instead of downloaded again.
                final File file = new File(Environment.getExternalStorageDirectory() + "/Vinkal/" + list.get(position).substring(list.get(position).lastIndexOf('/') + 1));
                if (file.exists()) {
                    try {
                        // Tapping the selected row toggles the existing player between pause and
                        // start without preparing it again.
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
                                    // Rebinding all rows turns any other row's pause icon back to
                                    // play.
                                    notifyDataSetChanged();
                                    // On completion the player is released and the selection
                                    // cleared; the captured holder's icons are set directly,
                                    // without a rebind.
                                    mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                        @Override
                                        public void onCompletion(MediaPlayer mp) {
                                            mp.release();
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
                            // Any previous player is stopped and released first, and exceptions
                            // from it are printed so a new player is still built.
                            try {
                                if (mp != null) {
                                    if (mp.isPlaying()) {
                                        mp.pause();
                                    }
                                    mp.release();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            mp = new MediaPlayer();
                            mp.setDataSource(file.getAbsolutePath());
                            // prepare() is synchronous and blocks the calling UI thread until the
                            // file is ready. If setDataSource or prepare throws, the outer catch
                            // prints it and the icons and SellectPos stay unchanged.
                            mp.prepare();
                            holder.myring_list_pause.setVisibility(View.VISIBLE);
                            holder.myring_list_play.setVisibility(View.GONE);
                            holder.myring_list_dwnld.setVisibility(View.GONE);
                            mp.start();
                            SellectPos = position;
                            notifyDataSetChanged();
                            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    mp.release();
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
                    // The holder is queued and Download is started only when no download is
                    // active; a tap during a download does nothing.
                    if (!downloadingFlag) {
                        // Download reads this holder at index 0, so it must be added before the
                        // call.
                        viewHoldersAList.add(holder);
                        DownloadPos = position;
                        downloadingFlag = true;
                        // The URL's last segment becomes the destination file name, matching the
                        // path tested on bind and click.
                        Download(list.get(position), list.get(position).substring(list.get(position).lastIndexOf('/') + 1));
                    }
                }
            }
        });

        holder.btn_click_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Stopping, resetting and releasing the player keeps playback from continuing
                // after this activity finishes. Exceptions from an already released player are
                // only printed.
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

                // The File is passed as a Serializable extra under "STRING_I_NEED" whether or not
                // it exists yet.
                final File file = new File(Environment.getExternalStorageDirectory() + "/Vinkal/" + list.get(position).substring(list.get(position).lastIndexOf('/') + 1));
                Intent intent = new Intent(context, SetRingtoneActivity.class);
                intent.putExtra("STRING_I_NEED", file);
                context.startActivity(intent);
                context.finish();
            }
        });

    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView myring_list_name;
        public ImageView myring_list_dwnld, myring_list_play, myring_list_pause;
        public ProgressBar myring_list_progress;
        public ImageView btn_click_detail;
        public RelativeLayout relative_controller;
        public TextView txtprogress;
        public LinearLayout lnr_progress;

        public ViewHolder(View v) {
            super(v);
            myring_list_name = v.findViewById(R.id.myring_list_name);
            myring_list_dwnld = v.findViewById(R.id.myring_list_dwnld);
            myring_list_play = v.findViewById(R.id.myring_list_play);
            myring_list_pause = v.findViewById(R.id.myring_list_pause);
            myring_list_progress = v.findViewById(R.id.myring_list_progress);
            btn_click_detail = v.findViewById(R.id.btn_click_detail);
            relative_controller = v.findViewById(R.id.relative_controller);
            txtprogress = v.findViewById(R.id.txtprogress);
            lnr_progress = v.findViewById(R.id.lnr_progress);
        }
    }

    /**
     * Precondition: viewHoldersAList is non-empty, because index 0 receives the progress views.
     * The holder's controller is hidden and its progress is reset to 0 before the request is
     * enqueued.
     */
    private void Download(final String URL, final String name) {
        viewHoldersAList.get(0).relative_controller.setVisibility(View.GONE);
        viewHoldersAList.get(0).lnr_progress.setVisibility(View.VISIBLE);
        viewHoldersAList.get(0).txtprogress.setText("00 %");
        viewHoldersAList.get(0).myring_list_progress.setProgress(0);
        mediaStorageDir = new File(Environment.getExternalStorageDirectory() + "/Vinkal");

        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs();
        }
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(URL);
        request = new DownloadManager.Request(uri);
        // The download is allowed only over mobile or Wi-Fi, never while roaming, and is saved as
        // name under the public "/Vinkal" directory.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI).setAllowedOverRoaming(false).setTitle("Ringtone Downloading").setDescription("Something useful. Please Wait.").setDestinationInExternalPublicDir("/Vinkal", name);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        // The returned id is what both the poller and downloadReceiver filter on.
        downloadId = downloadManager.enqueue(request);
        IntentFilter iFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // The receiver is unregistered in onReceive once the download succeeds or fails, or when
        // the detail button leaves this screen.
        context.registerReceiver(downloadReceiver, iFilter);
        // Polls the download status and posts the progress to the first queued holder
        thread = new Thread(new Runnable() {

            @Override
            public void run() {
                boolean downloading = true;

                // The loop ends when the status reads successful or failed, when the download is
                // removed, or when the thread is interrupted. Each pass queries once, posts
                // progress and closes its cursor.
                while (downloading && !Thread.currentThread().isInterrupted()) {

                    DownloadManager.Query q = new DownloadManager.Query();
                    q.setFilterById(downloadId);

                    Cursor cursor = downloadManager.query(q);
                    // An empty result means the download no longer exists, so polling stops.
                    if (!cursor.moveToFirst()) {
                        cursor.close();
                        break;
                    }
                    int bytes_downloaded = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                    int bytes_total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));

                    int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    if (status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED) {
                        downloading = false;
                    }

                    // Multiplying by 100L makes the product a long, so large byte counts do not
                    // overflow int. For example, 512000 of 1024000 bytes gives 51200000 / 1024000
                    // = 50.
                    final int dl_progress = (int) ((bytes_downloaded * 100L) / bytes_total);

                    // Views may only be touched on the UI thread, so each reading is posted there.
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.e("P ", "" + dl_progress);
                            try {
                                // A posted update can run after the receiver has removed the
                                // holder; the resulting index exception is caught and printed.
                                viewHoldersAList.get(0).txtprogress.setText(dl_progress + " %");
                                viewHoldersAList.get(0).myring_list_progress.setProgress(dl_progress);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    cursor.close();
                }

            }
        });

        thread.start();
    }

    /**
     * This receiver ignores the id carried by the intent and always queries the status of
     * downloadId.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {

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
            // DownloadPos is cleared before the status check, so the next bind hides the progress
            // section whatever the outcome.
            DownloadPos = -1;
            // Any ACTION_DOWNLOAD_COMPLETE broadcast runs this code. If downloadId is neither
            // successful nor failed, the holder list, downloadingFlag and the registration stay as
            // they are.
            if (c.moveToFirst()) {
                int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);

                int status = c.getInt(columnIndex);
                if (status == DownloadManager.STATUS_SUCCESSFUL) {

                    try {
                        request.setDescription("Please Wait ...");
                        request.setDescription("Download Complete");
                        Toast.makeText(PopularAdapter.this.context, "Ringtone Downloaded", Toast.LENGTH_SHORT).show();
                        // Rebinding lets the row see its new file and switch from the download
                        // icon to play.
                        notifyDataSetChanged();
                        try {
                            currentDownloadingFlag = false;
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // In the finally block the holder's controller comes back and it is
                            // dequeued, downloadingFlag is cleared so a new download can start,
                            // and the receiver is unregistered.
                            viewHoldersAList.get(0).relative_controller.setVisibility(View.VISIBLE);
                            viewHoldersAList.get(0).lnr_progress.setVisibility(View.GONE);
                            viewHoldersAList.remove(0);
                            notifyDataSetChanged();
                            downloadingFlag = false;
                            PopularAdapter.this.context.unregisterReceiver(downloadReceiver);
                        }
                    } catch (Exception e) {
                        // If anything above throws, the receiver is still unregistered so it does
                        // not stay registered.
                        e.printStackTrace();
                        PopularAdapter.this.context.unregisterReceiver(downloadReceiver);
                    }
                } else if (status == DownloadManager.STATUS_FAILED) {
                    // A failed download resets the holder and flags the same way as a successful
                    // one, but shows no toast.
                    request.setDescription("Download failed");
                    viewHoldersAList.get(0).relative_controller.setVisibility(View.VISIBLE);
                    viewHoldersAList.get(0).lnr_progress.setVisibility(View.GONE);
                    viewHoldersAList.remove(0);
                    notifyDataSetChanged();
                    downloadingFlag = false;
                    PopularAdapter.this.context.unregisterReceiver(downloadReceiver);
                }
            }
            // The cursor is closed whatever the status, including when it has no rows.
            c.close();
        }
    };


}

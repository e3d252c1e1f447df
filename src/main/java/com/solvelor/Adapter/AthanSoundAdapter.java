/*
 * Backs a list of sound choices made of section headers and entry rows, where each entry shows a
 * check mark for the chosen sound and a play button to preview it. As getView draws each row from
 * its Item flags, it records the positions of the checked row and the playing row in
 * selectedPosition and selectedPositionPlay. The click handlers read those positions to clear the
 * old row's flag before setting the new one, then call notifyDataSetChanged so getView redraws and
 * records the positions again. Previews run stopMediaPlayer first, so a sound still playing stops,
 * then callNotify, which picks a sound by list position. Completion listeners clear the played
 * flag when a sound ends.
 */
package com.solvelor.Adapter;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvelor.Model.EntryItem;
import com.solvelor.Model.Item;
import com.solvelor.Model.SectionItem;
import com.solvelor.app.R;

import java.io.IOException;
import java.util.ArrayList;

public class AthanSoundAdapter extends ArrayAdapter<Item> {

    private Context context;
    private ArrayList<Item> items;
    private LayoutInflater vi;
    /**
     * Position of the row last drawn with its played flag set, or -1 until getView has drawn one;
     * the play handler uses it to find the row whose flag it must clear.
     */
    private int selectedPositionPlay = -1;
    /**
     * Position of the checked row, starting at row 1, which is drawn with the silent icon and no
     * play button. getView overwrites it with whichever row it draws as selected, and the row tap
     * handler and setSelectedPosition read it to uncheck the old row.
     */
    public int selectedPosition = 1;
    /**
     * Player for the bundled sounds; it is set to null whenever released, so the null checks here
     * can tell whether a player is held.
     */
    public MediaPlayer mediaPlayer;
    /**
     * Separate player for the system default notification sound played for row 3.
     */
    private MediaPlayer mediaPlayerRingtone;

    public AthanSoundAdapter(Context context, ArrayList<Item> items) {
        super(context, 0, items);
        this.context = context;
        this.items = items;
        vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;

        final Item i = items.get(position);
        if (i != null) {
            if (i.isSection()) {
                final SectionItem si = (SectionItem) i;
                // A fresh layout is inflated on every call instead of reusing convertView, so each
                // row's images and listeners are set from scratch. Header rows have their click
                // handlers removed so tapping a header does nothing.
                v = vi.inflate(R.layout.row_header, null);
                v.setOnClickListener(null);
                v.setOnLongClickListener(null);
                v.setLongClickable(false);
                final TextView headerView = (TextView) v.findViewById(R.id.tv_header);
                headerView.setText(si.getTitle());
            } else {

                final EntryItem entryItem = (EntryItem) i;
                v = vi.inflate(R.layout.list_item_entry, null);
                final TextView tvSoundName = (TextView) v.findViewById(R.id.tv_sound_name);
                ImageView imgChecked = (ImageView) v.findViewById(R.id.img_checked);
                ImageView imgPlay = (ImageView) v.findViewById(R.id.img_play);
                RelativeLayout mainLayout = (RelativeLayout) v.findViewById(R.id.rel_main_layout);
                ImageView imgNotifications = (ImageView) v.findViewById(R.id.img_notifications);

                // Row 1 gets the silent icon and a hidden play button, so it can be checked but
                // not previewed.
                if (position == 1) {
                    imgNotifications.setImageResource(R.drawable.notisilent);
                    imgPlay.setVisibility(View.INVISIBLE);
                } else {
                    imgNotifications.setImageResource(R.drawable.noti);
                    imgPlay.setVisibility(View.VISIBLE);
                }

                if (tvSoundName != null) {
                    tvSoundName.setText(entryItem.title);
                }
                if (entryItem.isSelected) {
                    imgChecked.setImageResource(R.drawable.tickh);
                    // Recording the position here is how the row tap handler below learns which
                    // row to uncheck; it ends up holding the last row drawn as selected.
                    selectedPosition = position;

                } else {
                    imgChecked.setImageResource(R.drawable.tick);
                }

                if (entryItem.isPlayed) {
                    imgPlay.setImageResource(R.drawable.squere);
                    // Same bookkeeping for playback: the play handler reads this position to find
                    // the row whose played flag it must clear.
                    selectedPositionPlay = position;
                } else {
                    imgPlay.setImageResource(R.drawable.play);
                }

                imgPlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Any sound still playing is stopped first, whichever row is tapped, so a
                        // new preview does not overlap an old one.
                        stopMediaPlayer(position);
                        // Three cases follow, keyed on the recorded playing row: none yet, this
                        // same row, or another row.
                        if (selectedPositionPlay != -1) {
                            // Same row: the tap toggles. A tap on a playing row only clears its
                            // flag, since the sound was already stopped above; a tap on an idle
                            // row flags it and starts its sound.
                            if (selectedPositionPlay == position) {
                                if (entryItem.isPlayed) {
                                    entryItem.setIsPlayed(false);
                                } else {
                                    entryItem.setIsPlayed(true);
                                    callNotify(position);
                                }
                            } else {
                                // Another row: eI is the row last recorded as playing. For
                                // example, with row 7 recorded and row 9 idle, tapping row 9 flags
                                // row 9, clears row 7 and plays R.raw.ksa_madina_short via
                                // callNotify(9).
                                EntryItem eI = (EntryItem) items.get(selectedPositionPlay);
                                if (entryItem.isPlayed) {
                                    entryItem.setIsPlayed(false);
                                    eI.setIsPlayed(true);
                                } else {
                                    entryItem.setIsPlayed(true);
                                    eI.setIsPlayed(false);
                                    callNotify(position);
                                }
                            }

                        } else {
                            // No row recorded yet, so this row is flagged and its sound started.
                            entryItem.setIsPlayed(true);
                            callNotify(position);
                        }

                        // The redraw makes getView swap the play and stop images and record
                        // selectedPositionPlay again.
                        notifyDataSetChanged();
                    }
                });

                mainLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the row that is already checked does nothing. Otherwise the item
                        // at selectedPosition is cast to EntryItem, so that position must hold an
                        // entry, not a section header.
                        if (selectedPosition != position) {
                            entryItem.setIsSelected(true);
                            EntryItem eI = (EntryItem) items.get(selectedPosition);
                            eI.setIsSelected(false);
                            notifyDataSetChanged();
                        }
                    }
                });
            }
        }
        return v;
    }

    /**
     * Stops and releases whichever player is playing. The position argument is not used.
     */
    private void stopMediaPlayer(int position) {
        // A player is stopped and released only when it is non-null and reports that it is
        // playing; the field is then nulled so the null checks elsewhere see no player.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (mediaPlayerRingtone != null && mediaPlayerRingtone.isPlaying()) {
            mediaPlayerRingtone.stop();
            mediaPlayerRingtone.release();
            mediaPlayerRingtone = null;
        }
    }

    private void callNotify(final int position) {
        // The list position alone picks the sound. Position 3 plays the device's default
        // notification sound, and 5 to 16 and 18 to 30 play bundled raw resources; for example, 21
        // plays R.raw.india_full. Any other position, such as 4 or 17, starts nothing.
        switch (position) {
            case 3:
                Uri alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                try {
                    // A Uri source needs setDataSource and prepare, unlike the raw cases below. If
                    // this throws, the player is released and the row's played flag cleared.
                    mediaPlayerRingtone = new MediaPlayer();
                    mediaPlayerRingtone.setDataSource(context, alert);
                    // The stream type is set before prepare so playback uses the notification
                    // volume stream.
                    mediaPlayerRingtone.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
                    mediaPlayerRingtone.prepare();
                    mediaPlayerRingtone.start();

                    // When playback ends, the listener releases this player, clears the row's
                    // played flag and redraws so the stop image turns back into play.
                    mediaPlayerRingtone.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            mediaPlayerRingtone.release();
                            mediaPlayerRingtone = null;
                            EntryItem eI = (EntryItem) items.get(position);
                            eI.setIsPlayed(false);
                            notifyDataSetChanged();
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                    mediaPlayerRingtone.release();
                    mediaPlayerRingtone = null;
                    ((EntryItem) items.get(position)).setIsPlayed(false);
                }
                break;

            case 5:
                // MediaPlayer.create both loads and prepares the raw resource, so each of these
                // cases needs only start.
                mediaPlayer = MediaPlayer.create(context, R.raw.egypt);
                mediaPlayer.start();
                break;

            case 6:
                mediaPlayer = MediaPlayer.create(context, R.raw.egypt_banna);
                mediaPlayer.start();
                break;

            case 7:
                mediaPlayer = MediaPlayer.create(context, R.raw.india_short);
                mediaPlayer.start();
                break;

            case 8:
                mediaPlayer = MediaPlayer.create(context, R.raw.ksa_short);
                mediaPlayer.start();
                break;

            case 9:
                mediaPlayer = MediaPlayer.create(context, R.raw.ksa_madina_short);
                mediaPlayer.start();
                break;

            case 10:
                mediaPlayer = MediaPlayer.create(context, R.raw.ksa_mecca_short);
                mediaPlayer.start();
                break;

            case 11:
                mediaPlayer = MediaPlayer.create(context, R.raw.ksa_naceralkatamy_short);
                mediaPlayer.start();
                break;

            case 12:
                mediaPlayer = MediaPlayer.create(context, R.raw.malizia_short);
                mediaPlayer.start();
                break;

            case 13:
                mediaPlayer = MediaPlayer.create(context, R.raw.pakistan_short);
                mediaPlayer.start();
                break;

            case 14:
                mediaPlayer = MediaPlayer.create(context, R.raw.palestine_quds_short);
                mediaPlayer.start();
                break;

            case 15:
                mediaPlayer = MediaPlayer.create(context, R.raw.turkey_short);
                mediaPlayer.start();
                break;

            case 16:
                mediaPlayer = MediaPlayer.create(context, R.raw.uae_dubai_short);
                mediaPlayer.start();
                break;

            case 18:
                mediaPlayer = MediaPlayer.create(context, R.raw.brunei_full);
                mediaPlayer.start();
                break;

            case 19:
                mediaPlayer = MediaPlayer.create(context, R.raw.egypt_full);
                mediaPlayer.start();
                break;

            case 20:
                mediaPlayer = MediaPlayer.create(context, R.raw.egypt_banna_full);
                mediaPlayer.start();
                break;

            case 21:
                mediaPlayer = MediaPlayer.create(context, R.raw.india_full);
                mediaPlayer.start();
                break;

            case 22:
                mediaPlayer = MediaPlayer.create(context, R.raw.ksa_full);
                mediaPlayer.start();
                break;

            case 23:
                mediaPlayer = MediaPlayer.create(context, R.raw.ksa_madina_full);
                mediaPlayer.start();
                break;

            case 24:
                mediaPlayer = MediaPlayer.create(context, R.raw.ksa_mecca_full);
                mediaPlayer.start();
                break;

            case 25:
                mediaPlayer = MediaPlayer.create(context, R.raw.ksa_nacer_alkatamy_full);
                mediaPlayer.start();
                break;

            case 26:
                mediaPlayer = MediaPlayer.create(context, R.raw.malizia_full);
                mediaPlayer.start();
                break;

            case 27:
                mediaPlayer = MediaPlayer.create(context, R.raw.pakistan_full);
                mediaPlayer.start();
                break;

            case 28:
                mediaPlayer = MediaPlayer.create(context, R.raw.palestine_quds_full);
                mediaPlayer.start();
                break;

            case 29:
                mediaPlayer = MediaPlayer.create(context, R.raw.turkey_full);
                mediaPlayer.start();
                break;

            case 30:
                mediaPlayer = MediaPlayer.create(context, R.raw.uae_dubai_full);
                mediaPlayer.start();
                break;
        }

        // Whenever mediaPlayer is non-null after the switch, a completion listener is attached.
        // When the sound ends it releases that player, clears the played flag of the row at
        // position and redraws, so the stop image reverts to play.
        if (mediaPlayer != null) {
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                    EntryItem eI = (EntryItem) items.get(position);
                    eI.setIsPlayed(false);
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Checks pos and unchecks row 1, and does nothing when pos is 1. Both rows must be EntryItems.
     */
    public void setSelectedPosition(int pos) {
        if (pos != 1) {
            // Keeps selectedPosition in step, so a later row tap unchecks this row rather than row
            // 1.
            selectedPosition = pos;
            EntryItem eI = (EntryItem) items.get(pos);
            eI.setIsSelected(true);

            EntryItem eItem = (EntryItem) items.get(1);
            eItem.setIsSelected(false);
            notifyDataSetChanged();
        }
    }
}

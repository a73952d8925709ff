/*
 * Shows a sectioned list of MusicListItem rows and plays one track at a time with a single
 * MediaPlayer owned by the adapter. The play button toggles the tapped row: stopping pauses the
 * player, and starting a track whose path differs from the loaded one releases the old player and
 * prepares a new one. Every other row is marked not playing before the list is redrawn. Tapping a
 * row body either shows the NO_CCTV dialog or stores the track's path and title in preferences and
 * opens an upload question dialog that gets the adapter's handler. release frees the player when
 * the owner is done with the list.
 */
package com.seltevan.hipuppy.adapter;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltevan.hipuppy.PetSaferSharedpreference;
import com.seltevan.hipuppy.R;
import com.seltevan.hipuppy.dialog.PetSaferDialog;
import com.seltevan.hipuppy.item.MusicListItem;

import java.io.IOException;
import java.util.ArrayList;

public class MusicListAdapter extends BaseAdapter {

    private Context context = null;
    private ArrayList<MusicListItem> arSrc = null;
    private int layout = 0;
    private LayoutInflater mInflater = null;
    /**
     * Read only by item_send; it stays false until setNoCCTV is called.
     */
    boolean noCCTV;
    Handler handler;
    /**
     * music_sel is the title to highlight, while name is scratch space that each getView call
     * overwrites.
     */
    String music_sel, name;

    /**
     * One player is shared by all rows, but clickListener replaces this field with a new instance
     * whenever a different path starts, so a reference read earlier can point at a released
     * player.
     */
    public MediaPlayer mediaPlayer = new MediaPlayer();

    /**
     * Path loaded in mediaPlayer, or "" when nothing is loaded or after a pause; clickListener
     * compares it with the tapped item's path to decide whether to reload.
     */
    public String path = "";
    /**
     * Playback position in milliseconds, saved at pause, passed to seekTo before start, and reset
     * to 0 when a new path is loaded.
     */
    int length = 0;

    public void setHandler(Handler h) {
        handler = h;
    }

    public MusicListAdapter(Context c, int _layout, ArrayList<MusicListItem> _arSrc) {
        this.context = c;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.arSrc = _arSrc;
        this.layout = _layout;
        path = "";
    }

    /**
     * When true, row taps show dialog type NO_CCTV instead of choosing the music.
     */
    public void setNoCCTV(Boolean _nocctv) {
        this.noCCTV = _nocctv;
    }

    /**
     * Redraws all rows so that the row whose title equals this string gets the highlight colour.
     */
    public void setMusicSel(String _music) {
        this.music_sel = _music;
        notifyDataSetChanged();
    }

    public int getViewTypeCount() {
        return 2;
    }

    public int getCount() {
        return arSrc.size();
    }

    public MusicListItem getItem(int position) {
        return arSrc.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;
        final LVHolder viewHolder;

        if (v == null) {
            viewHolder = new LVHolder();

            // With a null parent the root's XML layout params are dropped, so the ListView gives
            // the row its default params.
            v = mInflater.inflate(layout, null);
            viewHolder.thesection = (LinearLayout) v.findViewById(R.id.the_section);
            viewHolder.iv_photo = (ImageView) v.findViewById(R.id.iv_photo);
            viewHolder.tv_title = (TextView) v.findViewById(R.id.tv_state);
            viewHolder.btn_play_stop = (ImageButton) v.findViewById(R.id.btn_play_stop);
            viewHolder.section = (TextView) v.findViewById(R.id.section_able);
            viewHolder.list_item = (LinearLayout) v.findViewById(R.id.list_item);

            v.setTag(viewHolder);
        } else
            viewHolder = (LVHolder)v.getTag();

        final MusicListItem item = arSrc.get(position);

        // Section rows show only the header text and hide the item part; item rows do the
        // opposite.
        if(arSrc.get(position).isSection()) {
            viewHolder.thesection.setVisibility(View.VISIBLE);
            viewHolder.section.setText(arSrc.get(position).getTitle());
            viewHolder.list_item.setVisibility(View.GONE);
        } else{
            viewHolder.thesection.setVisibility(View.GONE);
            viewHolder.list_item.setTag(position);
            viewHolder.list_item.setVisibility(View.VISIBLE);
            viewHolder.tv_title.setText(arSrc.get(position).getTitle());
            viewHolder.btn_play_stop.setTag(position);
        }

        // The play state sets the icon, title colour and button image together.
        if(item.isPlay()){
            viewHolder.iv_photo.setImageResource(R.drawable.music_icon_play);
            viewHolder.tv_title.setTextColor(context.getResources().getColor(R.color.musiclist1));
            viewHolder.btn_play_stop.setImageResource(R.drawable.btn_mslist_stop);
        }else{
            viewHolder.iv_photo.setImageResource(R.drawable.music_icon_stop);
            viewHolder.tv_title.setTextColor(context.getResources().getColor(R.color.back_base3));
            viewHolder.btn_play_stop.setImageResource(R.drawable.btn_mslist_play);
        }


        name = item.getTitle();


        // This check runs after the play colouring and so decides the title colour: a playing
        // track whose title is not music_sel ends up in back_base3 even though its icons show
        // play.
        if (name.equals(music_sel)) {
            viewHolder.tv_title.setTextColor(context.getResources().getColor(R.color.musiclist1));
        } else {
            viewHolder.tv_title.setTextColor(context.getResources().getColor(R.color.back_base3));
        }

        // Both listeners are single shared instances that find their item through this position
        // tag.
        viewHolder.list_item.setTag(position);
        viewHolder.list_item.setOnClickListener(item_send);

        viewHolder.btn_play_stop.setTag(position);
        viewHolder.btn_play_stop.setOnClickListener(clickListener);


        return v;
    }

    private View.OnClickListener item_send = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the row position set in getView.
            final Integer index = (Integer) v.getTag();

            if (noCCTV) {
                final PetSaferDialog dialog = new PetSaferDialog(context);
                dialog.setType(PetSaferDialog.NO_CCTV);
                dialog.show();
            } else {
                // Path and title are saved as soon as the row is tapped, before the dialog is
                // shown.
                PetSaferSharedpreference.setMusicPath(context, arSrc.get(index).getPath());
                PetSaferSharedpreference.setMusicSel(context, arSrc.get(index).getTitle());

                final PetSaferDialog dialog = new PetSaferDialog(context, 0, false, false, arSrc.get(index).getPath());
                dialog.setType(PetSaferDialog.MUSIC_UPLOAD_ASK);
                // The handler comes from setHandler; if that was never called, the dialog gets
                // null.
                dialog.setHandler(handler);
                dialog.show();
            }
        }
    };


    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //버튼을 누르면 ListView에 달렸던 태그를 받아와서 변수에 저장하고
            final Integer index = (Integer) v.getTag();
            //목록을 다 돌면서
            for (int i = 0; i < arSrc.size(); i++) {
                //선택한 것과 무작위의 것을 구분지으면서 진행한다.
                if (i == index) {
                    //선택한 것이 켜져있으면
                    if (arSrc.get(i).isPlay()){
                        //정지시키고
                        arSrc.get(i).setPlay(false);
                        // Pausing stores the position but also clears path, so the next play of
                        // this track sees a different path and reloads it through a new player
                        // from position 0.
                        mediaPlayer.pause();
                        length = mediaPlayer.getCurrentPosition();
                        path = "";
                    }else {
                        //선택한 것을 진행 시킨다.
                        arSrc.get(i).setPlay(true);
                        //이전에 실행한 기록과 비교하여 같지 않으면
                        if (!path.equals(arSrc.get(i).getPath())) {
                            //현재 플레이를 중단 시킨다.
                            if (mediaPlayer != null) {
                                if (mediaPlayer.isPlaying()) {
                                    // Stops and releases the old player before the field is
                                    // replaced by a new instance.
                                    mediaPlayer.stop();
                                }
                                // A released player cannot be used again, which is why a new
                                // instance is created below.
                                mediaPlayer.release();
                            }
                            try {
                                mediaPlayer = new MediaPlayer();
                                mediaPlayer.setDataSource(arSrc.get(i).getPath());
                            } catch (IOException e) {
                                // A track that cannot be opened is not played; nothing is loaded.
                                e.printStackTrace();
                                path = "";
                                arSrc.get(i).setPlay(false);
                                // continue skips the start below and moves on, and the loop still
                                // marks the remaining rows as not playing.
                                continue;
                            }

                            path = arSrc.get(i).getPath();
                            // Example: A is playing and the user taps B, so A's path differs, the
                            // player is released, B is loaded with length 0, and the loop marks A
                            // not playing.
                            length = 0;
                            try {
                                // prepare is synchronous and blocks the main thread until the
                                // source is ready.
                                mediaPlayer.prepare();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        // This runs both for a newly loaded path and for the same path already
                        // loaded, and in that second case it resumes from the saved length.
                        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        //저장된 위치로 이동한다.
                        mediaPlayer.seekTo(length);
                        //실행...
                        mediaPlayer.start();
                    }
                } else {
                    //선택한 리스트만 아니면 정지상태로 만든다.
                    arSrc.get(i).setPlay(false);
                }
            }
            //리스트를 업데이트한다.
            notifyDataSetChanged();
        }
    };

    /**
     * Stops the player if it is playing and frees its native resources.
     */
    public void release() {
        if(mediaPlayer != null) {
            if(mediaPlayer.isPlaying())
                mediaPlayer.stop();

            mediaPlayer.release();
        }
    }

    /**
     * Views looked up once per inflated row and reused through the row's tag.
     */
    public class LVHolder {
        ImageView iv_photo;
        TextView tv_title;
        ImageButton btn_play_stop;
        TextView section;
        LinearLayout thesection;
        LinearLayout list_item;
    }
}

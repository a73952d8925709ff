/*
 * Binds a list of ChattingListItem, one per chat room, to rows showing the partner's photo, uid,
 * last message and one of two buttons chosen by the item's received flag. A non-empty photo path
 * is set as the ImageView's tag and fetched by ImgTask in the background through imageDownload,
 * which caches the file under HiPuppy/pet-pic. The task remembers the tag it started with and
 * checks it again before setting the image, so a recycled row does not show another room's photo.
 * Tapping a row opens ChattingActivity with the room's ids and sequence numbers as extras, and
 * remove only changes the shared list, so the caller has to notify the view.
 */
package com.seltevan.hipuppy.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tubb.smrv.SwipeHorizontalMenuLayout;
import com.seltevan.hipuppy.ChattingActivity;
import com.seltevan.hipuppy.R;
import com.seltevan.hipuppy.item.ChattingListItem;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class ChattingListAdapter extends BaseAdapter {

    private Context context = null;
    private LayoutInflater inflater = null;
    private int layout = 0;
    /**
     * Held by reference as passed to the constructor, so the caller's list and this adapter see
     * the same items.
     */
    private ArrayList<ChattingListItem> arSrc = null;
    Handler handler;

    public void setHandler(Handler h) {
        handler = h;
    }

    public ChattingListAdapter(Context _context, int _layout, ArrayList<ChattingListItem> _arSrc) {
        this.context = _context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.arSrc = _arSrc;
        this.layout = _layout;

    }

    public int getCount() {
        return arSrc.size();
    }

    public ChattingListItem getItem(int position) {
        return arSrc.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    static final int VIEW_TYPE_ENABLE = 0;
    static final int VIEW_TYPE_DISABLE = 1;



    /**
     * Like ArrayList.remove, a position outside 0..size-1 throws IndexOutOfBoundsException; the
     * view is not refreshed here.
     */
    public void remove(int _position) {
        arSrc.remove(_position);
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;
        final LVHolder viewHolder;

        if(v == null) {
            // Passing parent with false gives the row the parent's layout params without attaching
            // it; the holder is then kept in the tag for recycling.
            v = inflater.inflate(layout, parent, false);

            viewHolder = new LVHolder();
            viewHolder.iv_photo = (ImageView)v.findViewById(R.id.iv_chat_photo);
            viewHolder.tv_name = (TextView)v.findViewById(R.id.tv_name);
            viewHolder.tv_text = (TextView)v.findViewById(R.id.tv_text);
            viewHolder.btn_cha_off = (Button) v.findViewById(R.id.btn_cha_off);
            viewHolder.btn_cha_on = (Button) v.findViewById(R.id.btn_cha_on);

            v.setTag(viewHolder);
        } else
            viewHolder = (LVHolder)v.getTag();

        final ChattingListItem item = arSrc.get(position);

        // Only a non-empty path starts a fetch. With an empty path, a recycled row shows the
        // layout's placeholder.
        if(!arSrc.get(position).getStrTarFpath().equals("")){
            viewHolder.iv_photo.setTag(arSrc.get(position).getStrTarFpath());
            // Each bind starts a new task on the same ImageView. Only a task whose path is still
            // the view's tag sets the image.
            new ImgTask().execute(viewHolder.iv_photo);
        }else{
            // An empty tag makes a still-running task for this recycled view fail its tag check,
            // so it cannot replace the placeholder set here.
            viewHolder.iv_photo.setTag("");
            viewHolder.iv_photo.setImageResource(android.R.drawable.ic_menu_myplaces);
        }
        // The partner's uid doubles as the displayed name and, like the message, is parsed as
        // HTML.
        viewHolder.tv_name.setText(Html.fromHtml(item.getStrTarUid()));
        viewHolder.tv_text.setText(Html.fromHtml(item.getStrMsg()));

        // Only the exact string "Y" shows the on button; null, "N" or any other value shows the
        // off button.
        if("Y".equals(arSrc.get(position).getStrRecvyn())){ // yes
            viewHolder.btn_cha_off.setVisibility(View.GONE);
            viewHolder.btn_cha_on.setVisibility(View.VISIBLE);

        }else{ // no
            viewHolder.btn_cha_off.setVisibility(View.VISIBLE);
            viewHolder.btn_cha_on.setVisibility(View.GONE);
        }

        v.setOnClickListener(new View.OnClickListener() {
                                 @Override
                                 public void onClick(View view) {

                                 }
                             });

        // The position is captured at this bind and the extras are read from arSrc only when the
        // row is tapped.
        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // startActivity from a context that is not an Activity needs
                // FLAG_ACTIVITY_NEW_TASK, which this intent does not set.
                Intent intent = new Intent(context, ChattingActivity.class);


                // These five key strings are what the started activity receives; renaming one here
                // changes what it can look up.
                intent.putExtra("chat_id",arSrc.get(position).getStrChatId());
                intent.putExtra("tar_uid",arSrc.get(position).getStrTarUid());
                intent.putExtra("chat_seq",arSrc.get(position).getStrChatSeq());
                intent.putExtra("start_seq",arSrc.get(position).getStrStartSeq());
                intent.putExtra("friyn", arSrc.get(position).getFriyn());

                context.startActivity(intent);
            }
        });


        return v;
    }

    /**
     * Views looked up once per inflated row and reused through the row's tag.
     */
    public class LVHolder {
        SwipeHorizontalMenuLayout sml;
        ImageView iv_photo;
        TextView tv_name, tv_text;
        Button btn_cha_off, btn_cha_on;
    }

    /**
     * Caches the image under HiPuppy/pet-pic, named by the last path segment. An existing file
     * skips the download, and any exception or a reply that is no image returns "".
     */
    public String imageDownload(String strurl){

        try{
            // Keeps the text after the last '/' or '\' as the file name, so ".../pet/b.png" is
            // cached as HiPuppy/pet-pic/b.png.
            StringTokenizer st = new StringTokenizer(strurl,"\\/");
            String strFileName = "";
            while(st.hasMoreTokens()){
                strFileName = st.nextToken();
            }

            File fFile =new File(Environment.getExternalStorageDirectory().getAbsolutePath(),
                    "HiPuppy/pet-pic/" + strFileName);

            // Creating the directory first gives createNewFile and the output stream a parent; the
            // mkdirs result is not checked.
            File dirfile = new File(Environment.getExternalStorageDirectory().toString() + "/HiPuppy/pet-pic/");
            if (!dirfile.exists()) {
                dirfile.mkdirs();
            }

            // A file already on disk skips the network entirely, so the same name is downloaded at
            // most once while it stays on disk.
            if(fFile.exists()){
                BitmapFactory.decodeFile(fFile.getPath());
            } else {
                URL url = new URL(strurl);
                URLConnection connection = url.openConnection();
                connection.connect();
                BufferedInputStream bis = new BufferedInputStream(connection.getInputStream());

                // Decoding straight from the connection stream means the bytes are only written to
                // disk after they decode as an image.
                Bitmap bm = BitmapFactory.decodeStream(bis);
                // A reply that is no image makes no file, so a later call downloads it again.
                if(bm == null) return "";

                if(!fFile.exists()) {
                    fFile.createNewFile();
                }

                FileOutputStream out = new FileOutputStream(fFile);
                // Always written as JPEG at quality 100, whatever format the server sent.
                bm.compress(Bitmap.CompressFormat.JPEG, 100, out);

                bis.close();

            }
            return fFile.getPath();

        }catch(Exception e){
            // Any exception from the URL, the connection or the file writes is printed and
            // reported as "".
            e.printStackTrace();
            return "";
        }
    }

    /**
     * One instance is created per bind; an AsyncTask can only be executed once.
     */
    class ImgTask extends AsyncTask<View, Void, Bitmap> {

        ImageView imv;
        int i=0;
        String strPath;
        Object tag;
        Bitmap bm;
        Bitmap thumbnail;

        @Override
        protected Bitmap doInBackground(View... params) {

            imv = (ImageView) params[0];
            // The tag is captured before the slow download because getView may give this recycled
            // view a new tag in the meantime.
            tag = imv.getTag();
            strPath = imageDownload((String) tag);

            try{
                StringTokenizer st = new StringTokenizer(strPath,"\\/");
                String strFileName = "";
                while(st.hasMoreTokens()){
                    strFileName = st.nextToken();
                }

                File fFile =new File(Environment.getExternalStorageDirectory().getAbsolutePath(),
                        "HiPuppy/pet-pic/" + strFileName);

                // Reads back the cached file; if imageDownload returned "", decoding fails and
                // thumbnail stays null.
                bm = BitmapFactory.decodeFile(fFile.getPath());
                // extractThumbnail center-crops to 200x200, so photos of any aspect ratio fill a
                // square view.
                thumbnail = ThumbnailUtils.extractThumbnail(bm, 200,200);

            }catch(Exception e){}

            return thumbnail;
        }

        @Override
        protected void onPostExecute(Bitmap result) {

            // Example: a row bound to a.jpg, then rebound to b.jpg, runs two tasks; when the a.jpg
            // task finishes, its tag no longer equals the view's tag "b.jpg", so it is dropped.
            if(result!= null && tag.equals(imv.getTag()))
                imv.setImageBitmap(result);
        }
    }
}

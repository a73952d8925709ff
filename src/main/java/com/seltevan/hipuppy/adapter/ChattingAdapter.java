/*
 * Binds a list of ChattingMsgItem to chat rows built from one layout, styling each row by its chat
 * type string: "0" as a centered notice with both spacer views shown, "1" as a right-aligned
 * bubble with the inner photo, and "2" as a left-aligned bubble with the outer photo. Rows are
 * recycled through an LVHolder stored as the view tag, so each of those three branches sets
 * gravity, spacers and photo visibility again on every bind. insert, add and remove only change
 * the shared backing list, so the caller has to call notifyDataSetChanged afterwards.
 * imageDownload caches a remote image under HiPuppy/pet-pic on external storage, and ImgTask runs
 * it off the main thread and puts a 200x200 thumbnail on an ImageView whose tag holds the URL.
 */
package com.seltevan.hipuppy.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltevan.hipuppy.R;
import com.seltevan.hipuppy.item.ChattingMsgItem;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class ChattingAdapter extends BaseAdapter {
    private Context context = null;
    private LayoutInflater inflater = null;
    private int layout = 0;
    /**
     * Held by reference as passed to the constructor, so changes the caller makes through its own
     * reference show up here once the list is notified.
     */
    private ArrayList<ChattingMsgItem> arSrc = null;
    Handler handler;

    public void setHandler(Handler h) {
        handler = h;
    }

    public ChattingAdapter(Context _context, int _layout, ArrayList<ChattingMsgItem> _arSrc) {
        this.context = _context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.arSrc = _arSrc;
        this.layout = _layout;
    }


    /**
     * Puts the item at index 0 and shifts every other item up by one, so items inserted one after
     * another appear in reverse order of insertion.
     */
    public void insert(ChattingMsgItem result)
    {
        arSrc.add(0, result);
    }


    public void add(ChattingMsgItem result)
    {
        arSrc.add(result);
    }

    /**
     * Like ArrayList.remove, a position outside 0..size-1 throws IndexOutOfBoundsException.
     */
    public void remove(int _position) {
        arSrc.remove(_position);
    }

    public int getCount() {
        return arSrc.size();
    }

    public ChattingMsgItem getItem(int position) {
        return arSrc.get(position);
    }
    /**
     * The id is the position itself, so ids shift whenever insert or remove changes an earlier
     * entry.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;
        final LVHolder viewHolder;

        // Passing parent with false lets the row take the parent's layout params without being
        // attached; the holder is built once per new row and then found again through the tag.
        if(v == null) {
            v = inflater.inflate(layout, parent, false);

            viewHolder = new LVHolder();
            viewHolder.layout = (LinearLayout)v.findViewById(R.id.layout);
            viewHolder.text = (TextView)v.findViewById(R.id.text);
            viewHolder.vi_right = v.findViewById(R.id.vi_right);
            viewHolder.vi_left = v.findViewById(R.id.vi_left);

            viewHolder.inimg= (CircleImageView)v.findViewById(R.id.iv_inphoto);
            viewHolder.outimg= (CircleImageView)v.findViewById(R.id.iv_outphoto);
            viewHolder.msg_layout= (LinearLayout)v.findViewById(R.id.msg_layout);

            v.setTag(viewHolder);
        } else
            viewHolder = (LVHolder)v.getTag();

        final ChattingMsgItem item = arSrc.get(position);


        // The message is parsed as HTML, so tags in it render as formatting and entities such as
        // &amp; are decoded.
        viewHolder.text.setText(Html.fromHtml(item.getStrMsg()));
        // Both photo views carry the item's file path as tag, which is the value ImgTask reads as
        // its URL.
        viewHolder.inimg.setTag(arSrc.get(position).getStrFpath());
        viewHolder.outimg.setTag(arSrc.get(position).getStrFpath());

        // The type is compared as a string; any value other than "0", "1" or "2" leaves the
        // recycled row's earlier background, gravity and photos in place.
        if("0".equals(arSrc.get(position).getStrChatType())) { //center

            viewHolder.text.setBackgroundResource(R.drawable.path_datebg);
            viewHolder.layout.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL) ;
            viewHolder.msg_layout.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL) ;
            viewHolder.vi_right.setVisibility(View.VISIBLE);
            viewHolder.vi_left.setVisibility(View.VISIBLE);
            viewHolder.inimg.setVisibility(View.GONE);
            viewHolder.outimg.setVisibility(View.GONE);
            // chat_left / chat_right are never looked up from the layout
            if (viewHolder.chat_left != null)
                viewHolder.chat_left.setVisibility(View.GONE);
            if (viewHolder.chat_right != null)
                viewHolder.chat_right.setVisibility(View.GONE);


        } else if("1".equals(arSrc.get(position).getStrChatType())) { //send


            // Sent messages use the "me" bubble aligned right with only the inner photo visible.
            viewHolder.text.setBackgroundResource(R.drawable.n_msg_me_box);

            viewHolder.layout.setGravity(Gravity.RIGHT) ;
            viewHolder.msg_layout.setGravity(Gravity.RIGHT) ;
            viewHolder.vi_right.setVisibility(View.GONE);
            viewHolder.vi_left.setVisibility(View.GONE);
            viewHolder.inimg.setVisibility(View.VISIBLE);
            viewHolder.outimg.setVisibility(View.GONE);

            // decodeFile runs on the main thread and returns null for a missing or undecodable
            // file, in which case setImageBitmap(null) clears the photo.
            Bitmap bitmap = BitmapFactory.decodeFile(item.getStrFpath());
            viewHolder.inimg.setImageBitmap(bitmap);

        } else if("2".equals(arSrc.get(position).getStrChatType())){ //receive

            // Received messages mirror the sent style: "you" bubble, left gravity, only the outer
            // photo visible.
            viewHolder.text.setBackgroundResource(R.drawable.n_msg_you_box);

            viewHolder.layout.setGravity(Gravity.LEFT) ;
            viewHolder.msg_layout.setGravity(Gravity.LEFT) ;
            viewHolder.vi_right.setVisibility(View.GONE);
            viewHolder.vi_left.setVisibility(View.GONE);
            viewHolder.inimg.setVisibility(View.GONE);
            viewHolder.outimg.setVisibility(View.VISIBLE);

            Bitmap bitmap = BitmapFactory.decodeFile(item.getStrFpath());
            viewHolder.outimg.setImageBitmap(bitmap);

        }


        // Setting any click listener makes the row clickable, so a tap goes to this empty handler
        // instead of the ListView's item click handling.
        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });

        return v;
    }

    /**
     * Caches the views looked up for one inflated row; getView stores it as the row's tag so
     * recycled rows skip findViewById.
     */
    public class LVHolder {

        LinearLayout layout;
        TextView text;
        View vi_right, vi_left;
        CircleImageView inimg;
        CircleImageView outimg;

        LinearLayout msg_layout;

        LinearLayout chat_left;
        LinearLayout chat_right;

        ImageView chat_delete_me;
        ImageView  chat_delete_you;
    }

    /**
     * Returns the local copy under HiPuppy/pet-pic on external storage, named after the last '/'
     * or '\' segment of strurl. For example, ".../img/a.jpg" becomes
     * "<storage>/HiPuppy/pet-pic/a.jpg". An existing file is returned without downloading, and any
     * exception or a reply that is no image returns "".
     */
    public String imageDownload(String strurl){

        try{
            // Splits on both '/' and '\' and keeps the last token, so a query string stays in the
            // name: "x/a.jpg?s=1" gives "a.jpg?s=1".
            StringTokenizer st = new StringTokenizer(strurl,"\\/");
            String strFileName = "";
            while(st.hasMoreTokens()){
                strFileName = st.nextToken();
            }

            File fFile =new File(Environment.getExternalStorageDirectory().getAbsolutePath(),
                    "HiPuppy/pet-pic/" + strFileName);
            // The directory is created before the file check so createNewFile and the output
            // stream below have a parent to write into; the mkdirs result is not checked.
            File dirfile = new File(Environment.getExternalStorageDirectory().toString() + "/HiPuppy/pet-pic/");
            if (!dirfile.exists()) {
                dirfile.mkdirs();
            }

            // An existing cache file wins over the network, so a changed image behind the same
            // file name is not fetched again.
            if(fFile.exists()){
                BitmapFactory.decodeFile(fFile.getPath());
            } else {
                // Connect, read and decode all run on the calling thread, which is why ImgTask
                // calls this from doInBackground.
                URL url = new URL(strurl);
                URLConnection connection = url.openConnection();
                connection.connect();
                BufferedInputStream bis = new BufferedInputStream(connection.getInputStream());

                Bitmap bm = BitmapFactory.decodeStream(bis);
                // A reply that is no image makes no file, so a later call downloads it again.
                if(bm == null) return "";

                if(!fFile.exists()) {
                    fFile.createNewFile();
                }

                FileOutputStream out = new FileOutputStream(fFile);
                // Re-encodes as JPEG at quality 100 whatever the source format, so a ".png" name
                // can hold JPEG data without transparency.
                bm.compress(Bitmap.CompressFormat.JPEG, 100, out);

                bis.close();

            }
            return fFile.getPath();

        }catch(Exception e){
            // Any exception, such as a MalformedURLException from new URL or an IOException while
            // reading or writing, is printed and turned into "".
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Loads a thumbnail for the ImageView passed to execute, reading its tag as the URL; the tag
     * has to be a String or the cast fails in the background.
     */
    class ImgTask extends AsyncTask<View, Void, Bitmap> {

        ImageView imv;
        int i=0;
        String strPath;
        Bitmap bm;
        Bitmap thumbnail;

        @Override
        protected Bitmap doInBackground(View... params) {

            imv = (ImageView) params[0];
            // Blocks until the download finishes or fails; a "" result leaves the file name below
            // empty.
            strPath = imageDownload((String) imv.getTag());

            try{
                // Rebuilds the cache path from the last segment of the returned path, which points
                // at the same file imageDownload wrote.
                StringTokenizer st = new StringTokenizer(strPath,"\\/");
                String strFileName = "";
                while(st.hasMoreTokens()){
                    strFileName = st.nextToken();
                }

                File fFile =new File(Environment.getExternalStorageDirectory().getAbsolutePath(),
                        "HiPuppy/pet-pic/" + strFileName);

                bm = BitmapFactory.decodeFile(fFile.getPath());
                // extractThumbnail center-crops to 200x200; a null bm from a failed decode gives a
                // null thumbnail, and an exception leaves thumbnail null too.
                thumbnail = ThumbnailUtils.extractThumbnail(bm, 200,200);

            }catch(Exception e){}

            return thumbnail;
        }

        @Override
        protected void onPostExecute(Bitmap result) {

            // Runs on the main thread; a null result keeps whatever image the view already shows.
            if(result!= null)
                imv.setImageBitmap(result);
        }
    }
}

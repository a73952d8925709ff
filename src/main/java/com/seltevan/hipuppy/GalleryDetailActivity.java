/*
 * Shows the current camera's snapshot images in a swipeable pager, with prev and next buttons, a
 * title built from each file name, and deletion of the shown image. onCreate lists the files of
 * the external snapshot folder named by the stored camera id into mItems and sorts them by path in
 * descending order. It then copies their paths into gallery for the adapter and opens the pager at
 * the index passed as "imgnumb". The select field holds the shown index and is shared by the page
 * listener, the buttons and setGalleryName. setGalleryName reads gallery[select], so gallery must
 * be filled before any title is set.
 */
package com.seltevan.hipuppy;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltevan.hipuppy.adapter.CustomGalleryAdapter;
import com.seltevan.hipuppy.dialog.PetSaferDialog;
import com.seltevan.hipuppy.item.CCTVSlideItem;
import com.seltevan.hipuppy.item.GalleryItem;
import com.seltevan.hipuppy.web.SimpleDialog;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class GalleryDetailActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Paths in the same order as mItems, copied once after sorting, so a pager position indexes
     * both the same way.
     */
    String [] gallery;
    /**
     * Index of the shown image; it starts from the "imgnumb" extra and then follows swipes and
     * button presses.
     */
    int select;
    int where;

    private Button prev;
    private Button next;
    ImageView deleteButton;
    TextView gallery_name;
    /**
     * One CCTVSlideItem per camera entry held by PetDataManager, filled in onCreate.
     */
    public ArrayList<CCTVSlideItem> alStr = new ArrayList<>(); //전체 Item 데이터
    ViewPager pager;//뷰페이저 추가
    /**
     * Snapshot files found by getPathOfAllImages, kept in descending path order.
     */
    public List<GalleryItem> mItems = new ArrayList<>();
    String name;
    PetDataManager manager;
    /**
     * Two-digit hour on a 12-hour clock written by setGalleryName, e.g. "03" for hour 15.
     */
    String fullhour = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_image_view);
        gallery_name = (TextView)findViewById(R.id.tv_bigtitle);
        ImageView iv_back_menu = (ImageView) findViewById(R.id.iv_back_menu);
        iv_back_menu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
                finish();
            }
        });
        Intent intent = getIntent();

        // A missing extra falls back to index 0, the item with the largest path.
        select = intent.getIntExtra("imgnumb",0);
        where = intent.getIntExtra("what",0);

        // Keeps the screen on while images are viewed.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        manager = PetDataManager.getIntance();
        manager.setCurMenuName("Gallery2Activity");
        manager.setSubCurMenuName("GalleryDetailActivity");
        for(int j=0; j<manager.getAlCCTV().size(); j++){
            alStr.add(new CCTVSlideItem(manager.getAlCCTV().get(j)));
        }

        // Must run before gallery is built, because the array is sized from mItems.
        getPathOfAllImages(where);

        gallery = new String[mItems.size()];
        for(int j=0; j<mItems.size(); j++){
            gallery[j] = mItems.get(j).getPath();
        }

        prev = (Button) findViewById(R.id.prev);
        next = (Button) findViewById(R.id.next);

        deleteButton = (ImageView) findViewById(R.id.gallery_delete_img);
        deleteButton.setOnClickListener(this);
        next.setOnClickListener(this);
        prev.setOnClickListener(this);

        pager = (ViewPager) findViewById(R.id.gallery_pager);//뷰페이저 초기화
        CustomGalleryAdapter pagerAdapter = new CustomGalleryAdapter(getLayoutInflater(),gallery);//어댑터 생성

        // Registered before setAdapter and setCurrentItem, so the opening page change is already
        // observed.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps select in step with swipes, so prev and next move from the page the user
                // is on.
                select = position;
                setGalleryName();

                // First page hides prev, last page hides next, a middle page shows both; at an end
                // only one button is touched and the other keeps its state from the previous page.
                if (position == 0) {
                    prev.setVisibility(View.GONE);
                } else if (position == mItems.size()-1) {
                    next.setVisibility(View.GONE);
                } else {
                    prev.setVisibility(View.VISIBLE);
                    next.setVisibility(View.VISIBLE);
                }

                // With exactly two items each page is both an end and next to the other end, so
                // both buttons are set explicitly: page 0 shows only next, page 1 only prev.
                if (mItems.size() == 2) {

                    if (position == 0) {
                        prev.setVisibility(View.GONE);
                        next.setVisibility(View.VISIBLE);
                    } else if (position == 1) {
                        next.setVisibility(View.GONE);
                        prev.setVisibility(View.VISIBLE);
                    }
                }

                // With zero or one item neither direction applies.
                if (mItems.size() <= 1) {
                    prev.setVisibility(View.GONE);
                    next.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // When select is 0 the pager is already on that page, so no page-change callback follows;
        // onStart sets the buttons and title for the opening page either way.
        pager.setAdapter(pagerAdapter);//어답터 연결
        pager.setCurrentItem(select);//아이템 설정
    }

    @Override
    public void onStart(){
        super.onStart();

        // Applies the same end rules as the page listener to the current index, on every start,
        // including a return to this activity.
        if (select == 0) {
            prev.setVisibility(View.GONE);
        } else if (select == mItems.size()-1) {
            next.setVisibility(View.GONE);
        } else {
            prev.setVisibility(View.VISIBLE);
            next.setVisibility(View.VISIBLE);
        }
        // A single image is both first and last, so both buttons are hidden.
        if (mItems.size() == 1) {
            prev.setVisibility(View.GONE);
            next.setVisibility(View.GONE);
        }
        setGalleryName();
    }

    /**
     * Builds the title "yyyy-MM-dd", the AM or PM label, then "hh:mm" from gallery[select]. The
     * path needs eight date digits before its last underscore and at least four time digits
     * between that underscore and the path's first dot.
     */
    private void setGalleryName() {
        //여기서 월, 시간, 분 문자열 뽑아내고 Gallery_name에 대입하자
        int index2 = gallery[select].lastIndexOf("_");
        // For "…/20240315_143005.png", month becomes "20240315" and time becomes "143005".
        String month = gallery[select].substring(index2-8, index2); //월 부분
        String time = gallery[select].substring(index2+1, gallery[select].indexOf(".")); //시분 부분;
        // Only the first two time digits are the hour; digits after the minutes are ignored.
        int inttime = Integer.parseInt(time.substring(0, 2)); //시간만 int형태

        DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        DateFormat form = new SimpleDateFormat("yyyy-MM-dd");
        DateFormat dateFormat2 = new SimpleDateFormat("HHmm");
        DateFormat form2 = new SimpleDateFormat("HH:mm");
        String format = null;
        String format2 = null;

        String cuttime;

        try{
            // E.g. time "150730": hour 15 takes the PM label and becomes 3, fullhour "03", and
            // "0307" is shown as "03:07". Hour 0 stays "00" with the AM label.
            if(inttime>=12){
                cuttime = getResources().getString(R.string.pm); //시간이 12 이상이면 오후 12시 13시 14시...순으로 넘어가므로 모두 오후 관련임
                if(inttime > 12) inttime -= 12; // 이후 시간이 13시라면 1시, 14시라면 2시처럼 하기 위해 12를 빼줌 (12시는 그대로)

                if(inttime < 10){
                    fullhour = "0" + String.valueOf(inttime); //시간의 앞 부분을 "01","02","03"형태로 하기 위한 것임.
                }else{
                    fullhour = String.valueOf(inttime); //시간이 10보다 크면 01,02 ...09처럼 하지 않고 10부터 쭉가므로 한 부분만 씀
                }
            }else{ //시간이 12 미만이면 같은 원리로 오전(=AM이므로)을 붙임
                cuttime = getResources().getString(R.string.am);
                if(inttime < 10){
                    fullhour = "0" + String.valueOf(inttime);
                }else{
                    fullhour = String.valueOf(inttime);
                }
            }

            Date d = dateFormat.parse(month);
            format = form.format(d);     //"yyyy-MM-dd" 형식의 날짜

            // Re-parsing the 12-hour digits with "HHmm" only validates them and adds the colon;
            // the hour is not shifted again.
            Date t = dateFormat2.parse(fullhour + time.substring(2, 4));
            format2 = form2.format(t);   //"HH:mm" 형식의 시간

            // The AM or PM label is placed directly before the time with no space; on a
            // ParseException the previous title stays.
            gallery_name.setText(format+" "+cuttime+format2);

        }catch(ParseException e){
            e.printStackTrace();
        }

    }


    //스냅샷 폴더에서 이미지 파일을 모두 찾아 경로 역순으로 정렬해 배열에 집어넣는다.
    private void getPathOfAllImages(int where)
    {
        // Each entry of the folder becomes an item, whatever its file type.
        mItems.clear();
        // The stored camera id selects the per-camera subfolder.
        name = PetSaferSharedpreference.getPrefkeyCctvId(GalleryDetailActivity.this);
        int length = name.length();
        File folder = new File(Environment.getExternalStorageDirectory()
                + "/HiPuppy/snapshot/" + name + "/");

        File[] files = folder.listFiles();
        for (int i = 0; i < files.length; i++) {
            mItems.add(new GalleryItem(files[i].toString(), false));
        }

        if(mItems.size() != 0){
            // Descending string order of full paths; for names of the form date_time.png this puts
            // the newest snapshot first.
            Collections.sort(mItems, new Comparator<GalleryItem>() {
                @Override
                public int compare(GalleryItem  lhs, GalleryItem  rhs) {
                    return rhs.getPath().toString().compareTo(lhs.getPath().toString());
                }
            });
        }
    }

    @Override
    public void onClick(View v) {

        // Asks for confirmation first; the file is removed only in the positive button handler.
        if(v==deleteButton) { //삭제버튼 누르면!

            // 성공,실패 내면서 end액티비티 끝내야함

            final SimpleDialog dialog = new SimpleDialog(GalleryDetailActivity.this);
            dialog.setMessage(R.string.del_dialog1);

            dialog.setPositiveButton(R.string.ok2,new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface v, int which) {
                    // Uses the pager's current item, which the page listener keeps equal to
                    // select.
                    File file = new File(mItems.get(pager.getCurrentItem()).getPath());
                    int failureDeleteCnt = 0;
                    // failureDeleteCnt becomes 1 only when delete() returns false.
                    if( file.delete() )
                    {
                        file.delete();
                    }else
                    {
                        failureDeleteCnt++;
                    }

                    PetSaferDialog dlg = new PetSaferDialog(GalleryDetailActivity.this);
                    if( failureDeleteCnt == 0)
                    {
                        // On success the result dialog cannot be cancelled, and its button closes
                        // the activity, so the removed file is not shown again from the unchanged
                        // lists.
                        dlg.setType(PetSaferDialog.GALLERY_IMG_DEL_SUCC);
                        dlg.setPositiveButton(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });
                        dlg.setCancelable(false);
                        dlg.show();
                    }else
                    {
                        // On failure the activity stays open on the same image.
                        dlg.setType(PetSaferDialog.GALLERY_IMG_DEL_FAIL);
                        dlg.show();
                    }
                }

            });

            dialog.setNegativeButton(R.string.cancel2, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }else if(v==next){
            // The page listener then updates the title and buttons; the buttons are hidden at the
            // ends, so a press moves one page within range.
            select+=1;
            pager.setCurrentItem(select);
        }else if(v==prev){
            select-=1;
            pager.setCurrentItem(select);
        }
    }



}

package com.seltevan.hipuppy;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltevan.hipuppy.adapter.CustomAdapter;
import com.seltevan.hipuppy.adapter.SectionedGridRecyclerViewAdapter;
import com.seltevan.hipuppy.adapter.SimpleAdapter;
import com.seltevan.hipuppy.dialog.PetSaferDialog;
import com.seltevan.hipuppy.item.CCTVSlideItem;
import com.seltevan.hipuppy.item.GalleryItem;
import com.seltevan.hipuppy.web.SimpleDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Shows the user's cameras as pager pages and, below them, a three-column grid of the selected
 * camera's snapshot files split into dated sections, with an edit mode for selecting and deleting.
 * onStart rebuilds the pages from PetDataManager and restores the saved page. Each page change
 * stores the position and camera ids in PetSaferSharedpreference and reloads the grid.
 * getPathOfAllImages fills GItem from the camera's folder, and Section wraps mAdapter in a
 * sectioned adapter, so Section must run again whenever GItem changes. Edit mode starts from the
 * edit button or a DELETE message and ends on back press or page change.
 */
public class Gallery2Activity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "갤러리";
    /**
     * Set by the handler: true after a DELETE message and false after NORMAL. longClickedItem
     * reads it to pick the mode.
     */
    public boolean check = false;
    LinearLayout allselectbtn, deletebtn, btnedit;
    PetSaferDialog dialog;

    TextView cctv_total;

    ViewPager pager;
    CustomAdapter pagerAdapter;

    /**
     * Backing list passed to pagerAdapter at construction, so onStart refills this same instance
     * and notifies instead of replacing it. Its order matches manager.getAlCCTV(), which lets one
     * page position index both lists.
     */
    public ArrayList<CCTVSlideItem> alStr = new ArrayList<CCTVSlideItem>();
    PetDataManager manager;
    private RecyclerView mRecyclerView;
    private SimpleAdapter mAdapter;
    /**
     * Backing list shared with mAdapter. getPathOfAllImages clears and refills it and deleteFile
     * removes from it; each is followed by Section and a notify.
     */
    private ArrayList<GalleryItem> GItem = new ArrayList<GalleryItem>();
    public String path;
    public int namelength;
    /**
     * Camera id read from preferences in getPathOfAllImages. It names the snapshot folder, and
     * Section strips that same folder prefix from each path.
     */
    public String selected;
    public final static int NORMAL = 0;
    public final static int DELETE = 1;
    /**
     * Only DELETE changes the screen, through longClickedItem. NORMAL just clears check and leaves
     * the controls as they are.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == NORMAL) {
                check = false;
            } else if (msg.what == DELETE) {
                check = true;
                longClickedItem();
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gallery2);
        manager = PetDataManager.getIntance();
        MENU_M = "ChartActivity";
        MENU_D = "Gallery2Activity";
        manager.setCurMenuName(MENU_M);
        manager.setSubCurMenuName(MENU_D);

        actList.add(this);
        setList();

        sub_menu1 = (RelativeLayout) findViewById(R.id.sub_menu1);//차트
        sub_menu2 = (RelativeLayout) findViewById(R.id.sub_menu2);//알람
        sub_menu3 = (RelativeLayout) findViewById(R.id.sub_menu3);
        iv_sub_menu1 = (ImageView) findViewById(R.id.iv_sub_menu1);
        iv_sub_menu2 = (ImageView) findViewById(R.id.iv_sub_menu2);
        iv_sub_menu3 = (ImageView) findViewById(R.id.iv_sub_menu3);
        tv_sub_menu1 = (TextView) findViewById(R.id.tv_sub_menu1);
        tv_sub_menu2 = (TextView) findViewById(R.id.tv_sub_menu2);
        tv_sub_menu3 = (TextView) findViewById(R.id.tv_sub_menu3);
        iv_sub_menu1.setBackground(null);
        iv_sub_menu2.setBackground(null);
        iv_sub_menu3.setBackground(getResources().getDrawable(R.drawable.sub_tab_select));
        tv_sub_menu1.setTextColor(getResources().getColor(R.color.back_base2));
        tv_sub_menu2.setTextColor(getResources().getColor(R.color.back_base2));
        tv_sub_menu3.setTextColor(getResources().getColor(R.color.back_base3));

        sub_menu1.setOnClickListener(this);
        sub_menu2.setOnClickListener(this);
        sub_menu3.setOnClickListener(this);
        dialog = new PetSaferDialog(this);
        allselectbtn = (LinearLayout) findViewById(R.id.gallery_all_select_btn);
        deletebtn = (LinearLayout) findViewById(R.id.gallery_delete_btn);
        btnedit = (LinearLayout) findViewById(R.id.edit_btn);
        left = (Button) findViewById(R.id.iv_prev);
        right = (Button) findViewById(R.id.iv_next);

        left.setOnClickListener(this);
        right.setOnClickListener(this);
        btnedit.setOnClickListener(this);
        // The select-all and delete controls start hidden and appear only in edit mode.
        allselectbtn.setVisibility(View.GONE);
        deletebtn.setVisibility(View.GONE);


        where = getIntent().getIntExtra("nowwhere", 0);


        pager = (ViewPager) findViewById(R.id.pager);

        pagerAdapter = new CustomAdapter(getLayoutInflater(), alStr, this, false);
        pager.setAdapter(pagerAdapter);
        // Runs before the page listener is added, so this initial selection fires no
        // onPageSelected. That callback dereferences mAdapter, which is created further down.
        pager.setCurrentItem(where);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Arrows are hidden at the ends. Position 0 hides prev, and shows next only when
                // there is more than one page. The last position hides next, and any other
                // position shows both.
                if (position == 0) {
                    left.setVisibility(View.GONE);
                    if (alStr.size() > 1) {
                        right.setVisibility(View.VISIBLE);
                    }
                } else if (position == alStr.size() - 1) {
                    left.setVisibility(View.VISIBLE);
                    right.setVisibility(View.GONE);
                } else {
                    left.setVisibility(View.VISIBLE);
                    right.setVisibility(View.VISIBLE);
                }

                // Position, camera id and TUTK id are saved before getPathOfAllImages, because it
                // reads the camera id back from preferences to choose the folder. alStr and
                // getAlCCTV share one order, so the same position indexes both.
                if (manager.getAlCCTV().size() > 0) {
                    PetSaferSharedpreference.setPrefkeyWherePlace(Gallery2Activity.this, position);
                    PetSaferSharedpreference.setPrefkeyCctvId(Gallery2Activity.this, alStr.get(position).getCctvItem().getStrCID());
                    PetSaferSharedpreference.setCCTVTUTKID(Gallery2Activity.this, manager.getAlCCTV().get(position).getStrTUTKID());
                    getPathOfAllImages(position);
                    where = PetSaferSharedpreference.getPrefkeyWherePlace(Gallery2Activity.this);
                }

                // Any page change leaves edit mode: the edit button returns, the selection
                // controls hide and the checkboxes turn off.
                pagerAdapter.notifyDataSetChanged();
                btnedit.setVisibility(View.VISIBLE);
                allselectbtn.setVisibility(View.INVISIBLE);
                deletebtn.setVisibility(View.INVISIBLE);
                mAdapter.setCheckBoxState(false);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });

    /* recycler view setting */
        mRecyclerView = (RecyclerView) findViewById(R.id.list);
        // Grid of three columns. No adapter is set here; Section installs a sectioned adapter that
        // wraps mAdapter.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mAdapter = new SimpleAdapter(this, GItem);
        mAdapter.setHandler(handler);
        allselectbtn.setOnClickListener(new View.OnClickListener() {

            // Fields of this listener keep their values between clicks; checkedCount is reset
            // after each count.
            int allChecked = 0;
            int checkedCount = 0;

            @Override
            public void onClick(View v) {
                // checkedCount counts checked items. allChecked ends at 1 only when every item is
                // checked.
                for (int f = 0; f < GItem.size(); f++) {
                    if (GItem.get(f).isCheck()) {
                        checkedCount++;
                    } else {
                        allChecked = 0;
                    }
                    if (checkedCount == GItem.size()) {
                        allChecked = 1;
                    } else {
                        allChecked = 0;
                    }
                }
                checkedCount = 0;
                // Toggles all items. If every item was checked, all are cleared; otherwise all are
                // checked, so 2 of 3 checked makes all 3 checked. For a non-empty list the loop
                // sets allChecked anew, so the increment and reset below carry over only when
                // GItem is empty, where clicks alternate between the two cases.
                switch (allChecked) {
                    case 0:
                        for (int i = 0; i < GItem.size(); i++) {
                            GItem.get(i).setCheck(true);
                        }
                        allChecked++;
                        break;
                    case 1:
                        for (int l = 0; l < GItem.size(); l++) {
                            GItem.get(l).setCheck(false);
                        }
                        allChecked = 0;
                        break;
                    default:
                        break;
                }

                mAdapter.notifyDataSetChanged();
            }
        });
        deletebtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int uncheckedCount = 0;
                for (int f = 0; f < GItem.size(); f++) {
                    if (!GItem.get(f).isCheck()) {
                        uncheckedCount = (uncheckedCount + 1);
                    }
                }
                // uncheckedCount counts unchecked items. When it equals the size (nothing checked, or
                // an empty gallery), dialog type 44 is shown instead of the confirmation.
                if (uncheckedCount == GItem.size()) {
                    PetSaferDialog petSaferDialog = new PetSaferDialog(Gallery2Activity.this);
                    petSaferDialog.setType(PetSaferDialog.GALLERY_IMG_DEL_NOTHING);
                    petSaferDialog.show();
                } else {
                    final SimpleDialog dialog = new SimpleDialog(Gallery2Activity.this);
                    dialog.setMessage(R.string.del_dialog1);
                    dialog.setPositiveButton(R.string.ok2, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            // Recounts when OK is pressed, so the test uses the selection at that
                            // moment rather than when the dialog opened.
                            int uncheckedCount = 0;
                            for (int f = 0; f < GItem.size(); f++) {
                                if (!GItem.get(f).isCheck()) {
                                    uncheckedCount = (uncheckedCount + 1);
                                }
                            }
                            if (uncheckedCount == GItem.size()) {
                                PetSaferDialog petSaferDialog = new PetSaferDialog(Gallery2Activity.this);
                                petSaferDialog.setType(PetSaferDialog.GALLERY_IMG_DEL_NOTHING);
                                petSaferDialog.show();
                            } else {
                                deleteFile();
                            }
                        }
                    });

                    dialog.setNegativeButton(R.string.cancel2, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                        }
                    });

                    dialog.show();
                }
            }
        });

    }

    @Override
    public void onBackPressed() {

        // While mAdapter.checking is true, back hides the selection controls and turns checkboxes
        // off instead of finishing the activity.
        if (mAdapter.checking == false) {
            super.onBackPressed();
            finish();
        } else {
            btnedit.setVisibility(View.VISIBLE);
            allselectbtn.setVisibility(View.INVISIBLE);
            deletebtn.setVisibility(View.INVISIBLE);
            mAdapter.setCheckBoxState(false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // The page list is rebuilt from PetDataManager on every start, so changes to the camera
        // list show on return.
        alStr.clear();

        PetDataManager manager = PetDataManager.getIntance();

        for (int i = 0; i < manager.getAlCCTV().size(); i++) {
            alStr.add(new CCTVSlideItem(manager.getAlCCTV().get(i)));
        }
        pagerAdapter.notifyDataSetChanged();
        where = PetSaferSharedpreference.getPrefkeyWherePlace(this);

        // ViewPager keeps the stored place within its count, e.g. after a camera was removed.
        pager.setCurrentItem(where);
        where = pager.getCurrentItem();

        // Arrows and the grid are set directly for the restored page instead of relying on
        // onPageSelected. The size check below hides both arrows when there are zero or one
        // cameras.
        if (where == 0) {
            left.setVisibility(View.GONE);
        } else if (where == alStr.size() - 1) {
            right.setVisibility(View.GONE);
        }

        if (manager.getAlCCTV().size() != 0) {
            // Indexes getAlCCTV() with the page position because pages follow that list's order.
            // The id is stored first because getPathOfAllImages reads it back.
            PetSaferSharedpreference.setPrefkeyCctvId(this, manager.getAlCCTV().get(where).getStrCID());
            getPathOfAllImages(where);
        }

        if (manager.getAlCCTV().size() <= 1) {
            right.setVisibility(View.GONE);
            left.setVisibility(View.GONE);
        }


    }

    /**
     * Deletes each checked file, drops it from GItem, rebuilds the sections and shows a single
     * success or failure dialog.
     */
    public void deleteFile() {
        PetSaferDialog dialog = new PetSaferDialog(this);
        int failCount = 0;
        @SuppressWarnings("unchecked")
        ArrayList<GalleryItem> cloneList = (ArrayList<GalleryItem>) GItem.clone();
        for (GalleryItem item : cloneList) {
            if (item.isCheck()) {
                File file = new File(item.getPath());
                // A false return, for example for a file already gone, adds to failCount.
                if (file.delete()) {
                    file.delete();
                } else {
                    failCount++;
                }
                // Checked items leave the grid even when their file could not be deleted; failCount
                // counts those failures.
                GItem.remove(item);
            }
        }
        // Section positions are indexes into GItem, so they must be rebuilt after removals.
        Section();

        // report once, after every checked file was handled
        if (failCount == 0) {
            dialog.setType(PetSaferDialog.GALLERY_IMG_DEL_SUCC);

            dialog.setPositiveButton(new android.content.DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else {
            dialog.setType(PetSaferDialog.GALLERY_IMG_DEL_FAIL);
            dialog.show();
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Adds one header for each run of equal dates, placed at the GItem index of the run's first
     * item, then installs a new sectioned adapter around mAdapter. GItem must already be sorted so
     * that same-day files are adjacent; otherwise one day gets several headers.
     */
    public void Section() {

        List<SectionedGridRecyclerViewAdapter.Section> sections =
                new ArrayList<SectionedGridRecyclerViewAdapter.Section>();
        String date = "";
        int i = 0;
        if (GItem != null) {
            for (i = 0; i < GItem.size(); i++) {
                // Strips the camera folder prefix and all underscores, then keeps the first eight
                // characters as year, month and day. For example, 1111_22_33_a.jpg gives 11112233
                // and the header 1111-22-33. If fewer than eight characters remain, substring
                // throws StringIndexOutOfBoundsException.
                String itemdate = GItem.get(i).getPath().replaceAll(Environment.getExternalStorageDirectory() + "/HiPuppy/snapshot/" + selected + "/", "").replaceAll("_", "").substring(0, 8);
                if (!itemdate.equals(date)) {
                    String year = itemdate.substring(0, 4); // 연
                    String month = itemdate.substring(4, 6); // 월
                    String day = itemdate.substring(6, 8);

                    sections.add(new SectionedGridRecyclerViewAdapter.Section(i, year + "-" + month + "-" + day));

                    date = itemdate;
                }
            }
        }

        // Sized exactly, so toArray fills this array rather than allocating another.
        SectionedGridRecyclerViewAdapter.Section[] dummy = new SectionedGridRecyclerViewAdapter.Section[sections.size()];
        //Apply this adapter to the RecyclerView
        SectionedGridRecyclerViewAdapter mSectionedAdapter = new SectionedGridRecyclerViewAdapter(this, R.layout.section, R.id.section_text, mRecyclerView, mAdapter);
        mSectionedAdapter.setSections(sections.toArray(dummy));
        mRecyclerView.setAdapter(mSectionedAdapter);
    }

    /**
     * check picks the mode. true shows select-all and delete and turns on checkboxes and checking;
     * false restores the edit button and turns both off.
     */
    public void longClickedItem() {
        if (check) {
            btnedit.setVisibility(View.GONE);
            allselectbtn.setVisibility(View.VISIBLE);
            deletebtn.setVisibility(View.VISIBLE);
            mAdapter.setCheckBoxState(true);
            mAdapter.setChecking(true);
        } else {
            btnedit.setVisibility(View.VISIBLE);
            allselectbtn.setVisibility(View.GONE);
            deletebtn.setVisibility(View.GONE);
            mAdapter.setCheckBoxState(false);
            mAdapter.setChecking(false);
        }
    }

    private void getPathOfAllImages(int position) {
        File folder;

        File[] files;
        // Cleared first, so a missing folder (listFiles returns null) leaves an empty grid, and
        // Section still runs and drops the old headers.
        GItem.clear();
        // Reads the camera id the caller saved just before; it must be stored before this call.
        selected = PetSaferSharedpreference.getPrefkeyCctvId(this);
        namelength = selected.length();
        mAdapter.setType(position);
        folder = new File(Environment.getExternalStorageDirectory() + "/" + "HiPuppy" + "/" + "snapshot" + "/" + selected + "/");

        files = folder.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                GItem.add(new GalleryItem(files[i].toString(), false));
            }
            if (GItem.size() != 0) {
                // Descending order of full path. Every path shares the folder prefix, so this
                // sorts file names from high to low and keeps same-date names together for
                // Section.
                Collections.sort(GItem, new Comparator<GalleryItem>() {
                    @Override
                    public int compare(GalleryItem lhs, GalleryItem rhs)

                    {
                        return rhs.getPath().toString().compareTo(lhs.getPath().toString());
                    }
                });
            }
        }
        Section();
        mAdapter.notifyDataSetChanged();

    }

    @Override
    public void onClick(View v) {

        super.onClick(v);
        // Edit mode starts only when the grid has items; the navigation below works either way.
        if (GItem.size() != 0) {
            if (v == btnedit) {//수정하려면

                btnedit.setVisibility(View.GONE);
                allselectbtn.setVisibility(View.VISIBLE);
                deletebtn.setVisibility(View.VISIBLE);
                mAdapter.setCheckBoxState(true);
                mAdapter.setChecking(true);

            }
        }
        // where moves one page and the pager follows. onPageSelected then resets where from the
        // saved place when cameras exist. The arrows are hidden at the ends, and ViewPager keeps
        // the item within its count.
        if (v == left) {
            where--;
            pager.setCurrentItem(where);
        } else if (v == right) {
            where++;
            pager.setCurrentItem(where);
        } else if (v == sub_menu1) {
            // CLEAR_TOP removes activities above an existing chart screen in the task, and finish
            // removes this one, so the screens don't stack.
            Intent intent = new Intent(this, ChartActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else if (v == sub_menu2) {
            Intent intent = new Intent(this, AlarmScreenActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }
}

package com.seltevan.hipuppy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.seltevan.hipuppy.item.PetItem;
import com.seltevan.hipuppy.web.ProcPetAdd;
import com.seltevan.hipuppy.web.SendHttp;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PetTest {

    /** The device's media store: an album item's DATA column is DCIM/<id>.jpg on external storage; "cloud" has none. */
    public static class Album extends ContentProvider {
        /**
         * Returning true marks the provider as loaded so Robolectric will route queries to it.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] proj, String sel, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            c.addRow(new Object[] {"cloud".equals(uri.getLastPathSegment()) ? null : photo(uri.getLastPathSegment()).getPath()});
            return c;
        }
        /**
         * Every URI reports a JPEG type, whatever item it names.
         */
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        /**
         * Insert, delete and update change nothing; the tests only read from this provider.
         */
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Reuses an existing file, so the same name asked for in several places gives one shared file;
     * otherwise Flow.photo is called with 640, 480 and "jpg" to create it. The checked IOException
     * is rethrown unchecked so callers such as query and lambdas need no throws clause.
     */
    static File photo(String name) {
        File f = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name + ".jpg");
        if (!f.exists()) {
            try {
                Flow.photo(f, 640, 480, "jpg");
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        return f;
    }

    /** Adds a pet through the app's web layer, with a photo when one is named. */
    static void seed(String type, String kind, String name, String photo) {
        ProcPetAdd add = new ProcPetAdd();
        // The session key comes from PetDataManager, so seed works only after a login, which
        // petScreen guarantees. Sex is "M" and the birth date is "20200101", which the list test
        // reads back from tv_date.
        HashMap<String, String> parm = add.GetParm(PetDataManager.getIntance().getLtk(), type, "M", kind, "20200101", "", name);
        // Parsing must report success, or the test stops here; a null file part sends the pet
        // without a photo.
        assertTrue(add.Parsing(new SendHttp().postHttpClientToString("http://127.0.0.1:8765" + ProcPetAdd.URL, parm,
                photo == null ? null : add.GetFileParm(photo(photo).getPath()))));
    }

    /** Logs in as a new user, runs `before` (to seed pets), then opens Profile -> pets. */
    static ActivityController<PetRegActivity> petScreen(Runnable before) {
        // Login comes before the seeding callback so seed has a session key to post with.
        MainActivity main = Flow.login(Flow.newAccount("pw"), "pw");
        before.run();
        main.findViewById(R.id.menu_option).performClick();
        ProfileActivity profile = Flow.follow(main, ProfileActivity.class);
        profile.findViewById(R.id.sub_menu3).performClick();
        // Robolectric does not launch the started activity, so the intent is captured, its target
        // checked, and the activity is built by hand.
        Intent next = shadowOf(profile).getNextStartedActivity();
        assertEquals(PetRegActivity.class.getName(), next.getComponent().getClassName());
        // setup runs create, start and resume, leaving the list screen in the foreground.
        return Robolectric.buildActivity(PetRegActivity.class, next).setup();
    }

    /** Waits until the list shows `n` rows, and returns it. */
    static ListView rows(PetRegActivity reg, int n) {
        ListView list = reg.findViewById(R.id.list_pet);
        // Both counts are required: the adapter may already hold the rows while the ListView has
        // made no child views, and children appear only after laid measures and lays it out.
        Flow.until(() -> list.getAdapter().getCount() == n && laid(list).getChildCount() == n);
        return list;
    }

    /** Lays the list out as the screen would after a change. */
    static ListView laid(ListView list) {
        int exactly = View.MeasureSpec.EXACTLY;
        // Fixed exact 1080 by 1920 bounds give the list room for every row these tests create, so
        // getChildAt reaches each one.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, exactly), View.MeasureSpec.makeMeasureSpec(1920, exactly));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /**
     * The row index is a child position among laid-out views, which matches the adapter position
     * here because the short lists are never scrolled.
     */
    static String text(ListView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    static void hasPhoto(ListView list, int row) {
        ImageView iv = list.getChildAt(row).findViewById(R.id.iv_photo);
        // The photo loads asynchronously, so the check polls rather than asserting once.
        Flow.until(() -> Flow.showsPhoto(iv));
    }

    static void confirm() {
        // Acts on whichever dialog opened last, so it must follow the click that opened the
        // confirmation dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
    }

    /** Opens the add/edit screen that `reg` started, and returns to the list once it finishes. */
    static PetAddActivity openEditor(ActivityController<PetRegActivity> reg) {
        PetAddActivity add = Flow.follow(reg.get(), PetAddActivity.class);
        // Pausing and stopping the list mirrors it being covered by the editor, so that backToList
        // can resume it afterwards.
        reg.pause().stop();
        return add;
    }

    static void backToList(ActivityController<PetRegActivity> reg, Activity add) {
        Flow.until(add::isFinishing);
        // The restart, start and resume sequence gives the list its return callbacks, where it can
        // reload the changed pets.
        reg.restart().start().resume();
    }

    @Test
    public void listShowsEachPetWithItsPhoto() {
        ActivityController<PetRegActivity> reg = petScreen(() -> {
            // Seeded in this order, Coco with a photo and Hammy without, so they appear as rows 0
            // and 1.
            seed("1", "Maltese", "Coco", "coco");
            seed("3", "Hamster", "Hammy", null);
        });
        ListView list = rows(reg.get(), 2);
        assertEquals("Coco", text(list, 0, R.id.tv_name));
        assertEquals("Maltese", text(list, 0, R.id.tv_kind));
        assertEquals("20200101", text(list, 0, R.id.tv_date));
        assertEquals("Hammy", text(list, 1, R.id.tv_name));
        hasPhoto(list, 0);
    }

    @Test
    public void addPetWithAlbumPhoto() {
        Robolectric.setupContentProvider(Album.class, "media");
        ActivityController<PetRegActivity> reg = petScreen(() -> { });
        // Waits for the empty list to finish loading before the add button is pressed.
        rows(reg.get(), 0);
        reg.get().findViewById(R.id.btn_add).performClick();
        PetAddActivity add = openEditor(reg);
        EditText kind = add.findViewById(R.id.et_kind), date = add.findViewById(R.id.et_date);

        // The save checks run in a fixed order: with no name the join_noname message shows, then
        // with a name but no kind pet_sel, then with a kind but no date pet_set. Each step fills
        // in only what the previous message asked for.
        add.findViewById(R.id.pet_add).performClick();
        assertEquals(add.getString(R.string.join_noname), Flow.msg(ShadowDialog.getLatestDialog()));
        ((EditText) add.findViewById(R.id.et_name)).setText("Nabi");
        add.findViewById(R.id.pet_add).performClick();
        assertEquals(add.getString(R.string.pet_sel), Flow.msg(ShadowDialog.getLatestDialog()));

        // a cat: the picker offers the cat breeds
        add.findViewById(R.id.btn_kind_2).performClick();
        // The breed list loads after the kind is chosen, so the wait keeps the picker from opening
        // on an older list.
        add.findViewById(R.id.sex_2).performClick();
        Flow.until(() -> "Korean Shorthair".equals(PetDataManager.getIntance().getPetListType().get(0).getName()));
        kind.performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // The picker list must be laid out before its rows exist; row 2 is selected and the list
        // is laid out again to reflect it.
        ListView breeds = laid(picker.findViewById(R.id.choice_list));
        assertEquals("Korean Shorthair", ((TextView) breeds.getChildAt(0).findViewById(R.id.choice_name)).getText().toString());
        breeds.getChildAt(2).findViewById(R.id.select_item).performClick();
        laid(breeds);
        picker.findViewById(R.id.btn_ok).performClick();
        assertEquals("Persian", kind.getText().toString());

        add.findViewById(R.id.pet_add).performClick();
        assertEquals(add.getString(R.string.pet_set), Flow.msg(ShadowDialog.getLatestDialog()));
        date.performClick();
        DatePickerDialog dp = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months start at zero, so 2021, 2, 5 is 5 March 2021, shown as
        // "2021-03-05" and later listed as "20210305".
        dp.updateDate(2021, 2, 5);
        dp.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The date field fills after the dialog's callback, so the test waits for any text first.
        Flow.until(() -> date.length() > 0);
        assertEquals("2021-03-05", date.getText().toString());

        // a photo from the album
        add.findViewById(R.id.iv_pic).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_album).performClick();
        // The album button starts an ACTION_PICK for a result; feeding back the "nabi" URI makes
        // Album answer with DCIM/nabi.jpg.
        Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/nabi")));
        assertTrue(Flow.showsPhoto(add.findViewById(R.id.imageView)));

        // Save opens a confirmation dialog; confirming it finishes the editor and returns to the
        // list.
        add.findViewById(R.id.pet_add).performClick();
        confirm();
        backToList(reg, add);
        // Exactly one row must appear, holding the fields entered above.
        ListView list = rows(reg.get(), 1);
        assertEquals("Nabi", text(list, 0, R.id.tv_name));
        assertEquals("Persian", text(list, 0, R.id.tv_kind));
        assertEquals("20210305", text(list, 0, R.id.tv_date));
        hasPhoto(list, 0);
    }

    @Test
    public void addPetWithCameraPhoto() throws IOException {
        ActivityController<PetRegActivity> reg = petScreen(() -> { });
        rows(reg.get(), 0);
        reg.get().findViewById(R.id.btn_add).performClick();
        PetAddActivity add = openEditor(reg);
        ((EditText) add.findViewById(R.id.et_name)).setText("Dori");
        add.findViewById(R.id.btn_kind_3).performClick(); // another kind: the breed is typed
        ((EditText) add.findViewById(R.id.et_kind)).setText("Ferret");
        ((EditText) add.findViewById(R.id.et_date)).setText("2022-01-02");
        // a camera app that writes the photo and also returns a small copy of it
        Robolectric.setupContentProvider(AccountTest.MediaScanner.class, MediaStore.AUTHORITY);
        // The camera choice starts an activity for a result with an EXTRA_OUTPUT URI. The test
        // writes a full photo at that path and also returns a 160 by 120 bitmap in "data", filled
        // with Flow.PHOTO.
        add.findViewById(R.id.iv_pic).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_camera).performClick();
        Intent camera = shadowOf(add).getNextStartedActivityForResult().intent;
        Flow.photo(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 640, 480, "jpg");
        Bitmap small = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        small.eraseColor(Flow.PHOTO);
        shadowOf(add).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", small));
        // then an album item with no file behind it, which is passed over
        Robolectric.setupContentProvider(Album.class, "media");
        // The second pick returns the "cloud" item, whose DATA is null. The assertion after it
        // shows the camera photo is still displayed.
        add.findViewById(R.id.iv_pic).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_album).performClick();
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/cloud")));
        assertTrue(Flow.showsPhoto(add.findViewById(R.id.imageView)));
        add.findViewById(R.id.pet_add).performClick();
        confirm();
        backToList(reg, add);
        // The saved pet's row must show the camera photo.
        hasPhoto(rows(reg.get(), 1), 0);
    }

    @Test
    public void rowsShowOnlyTheirOwnPetsPhoto() throws IOException {
        // Bytes that are not an image, saved as a .jpg, so Nabi is stored with a picture that
        // cannot be decoded.
        File junk = new File(Environment.getExternalStorageDirectory(), "DCIM/junk.jpg");
        junk.getParentFile().mkdirs();
        Files.write(junk.toPath(), "not a picture".getBytes());
        ActivityController<PetRegActivity> reg = petScreen(() -> {
            seed("1", "Maltese", "Coco", "coco");
            seed("3", "Hamster", "Hammy", null);
            seed("2", "Persian", "Nabi", "junk");
        });
        ListView list = rows(reg.get(), 3);
        hasPhoto(list, 0);
        // Lets pending loads finish before the cache file is inspected.
        Flow.settle();
        // a picture that is no image is not cached, so the next list load fetches it again
        String url = ((PetItem) list.getAdapter().getItem(2)).getStrPath();
        // The cache file name is the last URL segment under HiPuppy/pet-pic, so a URL ending in
        // /abc.jpg maps to HiPuppy/pet-pic/abc.jpg.
        File cached = new File(Environment.getExternalStorageDirectory(), "HiPuppy/pet-pic/" + url.substring(url.lastIndexOf('/') + 1));
        cached.delete(); // the host's decoder leaves an empty file where the row looked for the photo
        // imageDownload must return an empty string for the undecodable picture and leave no
        // cached file behind.
        assertEquals("", reg.get().imageDownload(url));
        assertFalse(cached.exists());
        // a row recycled for a pet without a photo, both after its earlier photo showed and before it arrives again
        View row = list.getAdapter().getView(0, null, list);
        ImageView photo = row.findViewById(R.id.iv_photo);
        Flow.until(() -> Flow.showsPhoto(photo));
        list.getAdapter().getView(0, row, list);
        list.getAdapter().getView(1, row, list);
        Flow.settle();
        assertFalse(Flow.showsPhoto(photo));
    }

    @Test
    public void editPetKeepsOldPhoto() {
        ActivityController<PetRegActivity> reg = petScreen(() -> seed("1", "Beagle", "Max", "max"));
        ListView list = rows(reg.get(), 1);
        hasPhoto(list, 0);
        // The server path of the photo is recorded so the edit can be checked not to change it.
        String photo = ((PetItem) list.getAdapter().getItem(0)).getStrPath();
        list.getChildAt(0).findViewById(R.id.btn_modify).performClick();
        PetAddActivity edit = openEditor(reg);
        EditText name = edit.findViewById(R.id.et_name);
        // The editor fills its fields asynchronously, so the wait precedes reading or changing
        // them.
        Flow.until(() -> "Max".equals(name.getText().toString()));
        assertEquals("Beagle", ((EditText) edit.findViewById(R.id.et_kind)).getText().toString());
        name.setText("Maxi");
        edit.findViewById(R.id.pet_add).performClick();
        confirm();
        backToList(reg, edit);
        // rows is called again on each poll because the list reloads after the edit.
        Flow.until(() -> "Maxi".equals(text(rows(reg.get(), 1), 0, R.id.tv_name)));
        // Editing without choosing a new photo must keep the original photo path.
        assertEquals(photo, ((PetItem) list.getAdapter().getItem(0)).getStrPath());
    }

    @Test
    public void deletePet() {
        ActivityController<PetRegActivity> reg = petScreen(() -> {
            seed("1", "Poodle", "Bori", null);
            seed("2", "Persian", "Nabi", null);
        });
        ListView list = rows(reg.get(), 2);
        // Deleting row 0, Bori, asks for confirmation. The success message arrives asynchronously,
        // after which only Nabi must remain.
        list.getChildAt(0).findViewById(R.id.btn_del).performClick();
        confirm();
        Flow.until(() -> reg.get().getString(R.string.pet_del_succ).equals(Flow.msg(ShadowDialog.getLatestDialog())));
        list = rows(reg.get(), 1);
        assertEquals("Nabi", text(list, 0, R.id.tv_name));
    }
}

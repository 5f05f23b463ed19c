/*
 * Tests of the gallery screen on a 1920 by 1080 dp mdpi display, where one dp is one pixel. Each
 * test starts the app through LaunchGallery.launch and then drives it as a user would: it taps and
 * long-presses cells, picks context menu items and answers permission requests. It then checks the
 * intents started, the files written, the wallpaper set and the toasts shown. Private helpers
 * cover the repeated steps of finding the grid, reading a shown bitmap, reading an asset's bytes
 * and working the context menu dialog.
 */
package com.calvibex.Imagenesdetatuajes;

import static com.calvibex.Imagenesdetatuajes.LaunchGallery.cellsShowingImage;
import static com.calvibex.Imagenesdetatuajes.LaunchGallery.launch;
import static com.calvibex.Imagenesdetatuajes.LaunchGallery.runUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-mdpi")
public class Gallery96528Test {
    /**
     * Photo file names are built from this folder as photo_ plus the position plus one, so
     * position 0 is photo_1.png.
     */
    private static final String DIR = "Gallery96528/gallery_640803_604137_96528/";
    /**
     * This is the permission the wallpaper action needs. It is an array because the shadow calls
     * to grant, deny and compare requested permissions all take arrays.
     */
    private static final String[] WRITE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private static RecyclerView grid(Activity activity) {
        return activity.findViewById(R.id.recycler);
    }

    private static Bitmap shown(ImageView view) {
        // Throws if the view has no drawable yet, so callers wait for one first.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private static byte[] asset(Activity activity, String path) throws Exception {
        try (InputStream in = activity.getAssets().open(path)) {
            // Reads the whole asset so the tests can compare it byte for byte with what the app
            // wrote or served.
            return in.readAllBytes();
        }
    }

    /** Long-presses a cell and returns the context menu's dialog. */
    private static android.app.AlertDialog longPress(Activity gallery, int position) {
        // Child index equals the adapter position here because all four cells sit on screen from
        // the first one on.
        grid(gallery).getChildAt(position).performLongClick();
        // Idling runs the work posted by the long press, such as showing the dialog, before the
        // latest dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The context menu's dialog is the framework AlertDialog. The rationale dialog checked
        // later is the support-library one.
        return (android.app.AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Long-presses a cell and chooses the menu's item at the given index. */
    private static void choose(Activity gallery, int position, int item) {
        ListView items = longPress(gallery, position).getListView();
        // Item index 0 is set as wallpaper and index 1 is share, the order that longPressShowsMenu
        // checks.
        items.performItemClick(null, item, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static File picture(String name) {
        // The wallpaper action copies photos into this folder under the public Pictures directory.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Imagenes de tatuajes/" + name);
    }

    // The launcher opens the gallery, 1920 px wide: 6 columns of 320 px, 4 dp apart.
    @Test
    public void opensGalleryGrid() throws Exception {
        Activity activity = launch();
        assertTrue(activity instanceof Gallery96528);
        assertEquals("Imagenes de tatuajes", activity.getTitle().toString());
        ActionBar bar = ((AppCompatActivity) activity).getSupportActionBar();
        // The home-as-up bit must be clear, so the launcher screen shows no up arrow.
        assertEquals(0, bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);

        RecyclerView grid = grid(activity);
        assertEquals(6, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // Four laid-out children means four photos, all in the first row of six.
        assertEquals(4, grid.getChildCount());
        // 1920 px over 6 columns gives 320 px per cell at mdpi.
        assertEquals(320, grid.getChildAt(0).findViewById(R.id.thumbnail).getLayoutParams().width);
        // The 2 px inset on each of the two cells adds up to a 4 px gap.
        assertEquals(4, grid.getChildAt(1).getLeft() - grid.getChildAt(0).getRight());
    }

    // Each cell shows its own thumbnail; a second screen shows the cached ones at once.
    @Test
    public void thumbnailsLoadAndAreCached() throws Exception {
        // Starts from an empty cache, whatever other tests loaded before.
        java.lang.reflect.Field cache = ImageCache.class.getDeclaredField("instance");
        // setAccessible allows writing the private static field. Setting it to null makes the next
        // getInstance build an empty cache.
        cache.setAccessible(true);
        cache.set(null, null);
        RecyclerView grid = grid(launch());
        // Thumbnails load on background threads, so the test waits until all four cells have a
        // drawable.
        runUntil(() -> cellsShowingImage(grid) == 4);
        int[] colours = new int[4];
        for (int i = 0; i < 4; i++) {
            Bitmap bitmap = shown(grid.getChildAt(i).findViewById(R.id.thumbnail));
            // The decoded bitmap is 80 px wide even though the cell is 320 px wide.
            assertEquals(80, bitmap.getWidth());
            colours[i] = bitmap.getPixel(0, 0);
        }
        // Four distinct corner colours show that each cell got its own photo.
        assertEquals(4, java.util.Arrays.stream(colours).distinct().count());

        ImageView again = grid(launch()).getChildAt(2).findViewById(R.id.thumbnail);
        // The second screen must leave this cell untagged and show the same corner colour the
        // first screen showed.
        assertNull(again.getTag());
        assertEquals(colours[2], shown(again).getPixel(0, 0));
    }

    // A tap on the second and third cells opens the photo screen on that photo.
    @Test
    public void tapOpensPhotoScreen() throws Exception {
        Activity gallery = launch();
        // Testing positions other than 0 shows that the extra follows the tapped cell. A missing
        // extra would fall back to 0.
        for (int position = 1; position <= 2; position++) {
            grid(gallery).getChildAt(position).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only its own
            // tap.
            Intent started = shadowOf(gallery).getNextStartedActivity();
            assertEquals(Gallery96528_Content.class.getName(), started.getComponent().getClassName());
            assertEquals(position, started.getIntExtra("index_position", -1));

            // The photo screen is built from the very intent the gallery started, so the extra
            // reaches it as it would in the app.
            Activity content = Robolectric.buildActivity(Gallery96528_Content.class, started).setup().get();
            ImageView photo = content.findViewById(R.id.photo);
            // On a cache miss the view stays empty until the load result is delivered on the main
            // thread.
            runUntil(() -> photo.getDrawable() != null);
            Bitmap bitmap = shown(photo);
            assertEquals(360, bitmap.getHeight());
            ImageView thumbnail = grid(gallery).getChildAt(position).findViewById(R.id.thumbnail);
            runUntil(() -> thumbnail.getDrawable() != null);
            // The matching corner colour ties the full photo to the thumbnail of the same cell.
            assertEquals(shown(thumbnail).getPixel(0, 0), bitmap.getPixel(0, 0));
        }
    }

    // The context menu holds "set as wallpaper" (group 1) and "share" (group 3), with the
    // cell's position as the item id.
    @Test
    public void longPressShowsMenu() throws Exception {
        android.app.AlertDialog dialog = longPress(launch(), 2);
        assertEquals("Photo", shadowOf(dialog).getTitle().toString());
        ListView items = dialog.getListView();
        // There are exactly two entries: wallpaper first, share second.
        assertEquals(2, items.getCount());
        MenuItem wallpaper = (MenuItem) items.getItemAtPosition(0);
        MenuItem share = (MenuItem) items.getItemAtPosition(1);
        assertEquals("Set as wallpaper", wallpaper.getTitle().toString());
        assertEquals(1, wallpaper.getGroupId());
        assertEquals("Share", share.getTitle().toString());
        assertEquals(3, share.getGroupId());
        // The item id carries the pressed cell's position, 2 here, which tells the handler which
        // photo to act on.
        assertEquals(2, share.getItemId());
    }

    // Share sends the photo's provider URI, and the provider serves that photo's bytes.
    @Test
    public void shareServesPhotoBytes() throws Exception {
        Activity gallery = launch();
        // Positions 0 and 2 map to photo_1.png and photo_3.png.
        for (int position : new int[] {0, 2}) {
            choose(gallery, position, 1);
            Intent chooser = shadowOf(gallery).getNextStartedActivity();
            // Share goes through a chooser, and the SEND intent itself sits in EXTRA_INTENT.
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("image/jpeg", send.getType());
            Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
            // The content resolver passes this URI to FileAssetProvider.openAssetFile, so this
            // checks that the URI path maps to the right asset.
            try (InputStream in = gallery.getContentResolver().openInputStream(stream)) {
                assertArrayEquals(asset(gallery, DIR + "photo_" + (position + 1) + ".png"), in.readAllBytes());
            }
        }
    }

    // Without the permission it is asked for; a denial drops the action, a grant runs it
    // for the pressed photo; the rationale dialog's positive button asks too.
    @Test
    public void wallpaperAsksForPermission() throws Exception {
        Gallery96528 gallery = (Gallery96528) launch();
        // With the permission denied, the wallpaper item asks for it instead of acting.
        shadowOf(gallery.getApplication()).denyPermissions(WRITE);
        choose(gallery, 2, 0);
        // Request code 2 is the code the activity's result callback is later called with.
        assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
        assertArrayEquals(WRITE, shadowOf(gallery).getLastRequestedPermission().requestedPermissions);
        // Clears the intents recorded so far, so the denial check sees only what follows.
        shadowOf(gallery).clearNextStartedActivities();

        // The callback is called directly with the user's answer, as the system would call it
        // after its dialog.
        gallery.onRequestPermissionsResult(2, WRITE, new int[] {PackageManager.PERMISSION_DENIED});
        // A denial starts nothing and writes no file.
        assertNull(shadowOf(gallery).getNextStartedActivity());
        assertFalse(picture("wallpaper.png").exists());

        // A grant runs the action for the photo pressed before the request, position 2, so the
        // activity must keep that position across the request.
        gallery.onRequestPermissionsResult(2, WRITE, new int[] {PackageManager.PERMISSION_GRANTED});
        assertNotNull(shadowOf(gallery).getNextStartedActivity());
        // photo_3.png is position 2 plus one.
        assertArrayEquals(asset(gallery, DIR + "photo_3.png"), Files.readAllBytes(picture("wallpaper.png").toPath()));

        Gallery96528 again = (Gallery96528) launch();
        // With the rationale flag set, the app must explain itself before it asks.
        shadowOf(again.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE[0], true);
        choose(again, 1, 0);
        // No request yet, because the rationale dialog comes first.
        assertNull(shadowOf(again).getLastRequestedPermission());
        Dialog rationale = ShadowDialog.getLatestDialog();
        assertTrue(rationale instanceof AlertDialog);
        ((AlertDialog) rationale).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the button's handler run before the new request is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(again).getLastRequestedPermission().requestCode);
    }

    // Each set copies the photo to Pictures under a new name and offers it to "set as"
    // with a MediaStore content URI.
    @Test
    public void wallpaperCopiesAndOffersPhoto() throws Exception {
        Activity gallery = launch();
        shadowOf(gallery.getApplication()).grantPermissions(WRITE);
        byte[] photo = asset(gallery, DIR + "photo_1.png");
        // Each set writes a new file, wallpaper.png and then wallpaper1.png, so an earlier copy is
        // not overwritten.
        for (String name : new String[] {"wallpaper.png", "wallpaper1.png"}) {
            choose(gallery, 0, 0);
            // The copy must equal the asset byte for byte.
            assertArrayEquals(photo, Files.readAllBytes(picture(name).toPath()));
            Intent chooser = shadowOf(gallery).getNextStartedActivity();
            Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
            // The attach intent points at a MediaStore entry for the copy rather than at a file
            // path.
            assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
        }
        // Two sets make exactly two files.
        assertFalse(picture("wallpaper2.png").exists());
    }

    // With no app for "set as" the photo is set directly, and the broadcast that
    // follows shows the toast once.
    @Test
    public void wallpaperSetDirectlyWhenNoAppTakesIt() throws Exception {
        Activity gallery = launch();
        shadowOf(gallery.getApplication()).grantPermissions(WRITE);
        // checkActivities makes starting an intent that no app handles fail, which pushes the app
        // onto its direct-setting path.
        shadowOf(gallery.getApplication()).checkActivities(true);
        choose(gallery, 3, 0);
        // Reads the bitmap the WallpaperManager shadow received for the home screen.
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(gallery)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        // The width and a known corner pixel identify photo_4, the photo at position 3.
        assertEquals(240, wallpaper.getWidth());
        assertEquals(0xFFE6A014, wallpaper.getPixel(0, 0));
        // No toast yet: it waits for the wallpaper-changed broadcast.
        assertEquals(0, ShadowToast.shownToastCount());

        // Two broadcasts are sent but only one toast may appear.
        for (int i = 0; i < 2; i++) {
            gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
    }
}

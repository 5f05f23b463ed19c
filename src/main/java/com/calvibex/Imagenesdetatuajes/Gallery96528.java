/*
 * Shows the bundled photo assets as a grid of square thumbnails, opens a detail screen when one is
 * tapped, and offers a long-press menu to set a photo as wallpaper or share it. onCreate sizes the
 * thumbnails from the display and hands a GalleryAdapter to the RecyclerView. Each ThumbnailHolder
 * reports taps through onItemClick and builds a context menu whose item id is the item's position.
 * onContextItemSelected routes by menu group; the wallpaper route checks the storage write
 * permission first and keeps the position in pendingPosition, so onRequestPermissionsResult can
 * resume setAsWallpaper after a grant. setAsWallpaper either writes the asset straight to
 * WallpaperManager or copies it into the public Pictures folder and offers it through a chooser,
 * and the registered receiver toasts success only while wallpaperPending is set.
 */
package com.calvibex.Imagenesdetatuajes;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Photo gallery index showing the thumbnails in a grid.
 */
@SuppressWarnings("unused")
public class Gallery96528 extends AndromoActivity 
implements 
	ItemClickListener
{
    // Member variables
    private static boolean shareEnabled = true;
    /**
     * Evaluated once, when the class loads. It gates both the wallpaper context-menu entry and
     * every branch of setAsWallpaper.
     */
    private static boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
    /**
     * Shared by all instances of this screen and used only by isParentReachable.
     */
    private static AndromoActivity.ParentNavigation parentNavigation = new AndromoActivity.ParentNavigation();
    /**
     * Created in onCreate, and only when the layout contains R.id.recycler.
     */
    GalleryAdapter adapter;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    // Android 6.0 (API 23) support
    int pendingPermissionCode;
    /**
     * Photo index chosen from the wallpaper menu, kept across the permission dialog so the result
     * callback knows which photo to use.
     */
    private int pendingPosition;
    /**
     * A value of -1 means the theme is not resolved yet; onCreate fills it in from ThemeResolver.
     */
    int themeId = -1;
    private int selectedIndex = -1;
    /**
     * True only between a direct WallpaperManager.setStream call and the next wallpaper-changed
     * broadcast. This limits the success toast to changes that this screen made.
     */
    private boolean wallpaperPending = false;
    /**
     * The same instance is registered in onCreate and unregistered in onDestroy, so the pair must
     * stay balanced.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    /**
     * Side length in pixels of each square thumbnail, worked out in onCreate from the display size
     * and the column count.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
    /**
     * A value of 1 selects a grid with spacing decoration; 0 or any other value selects a
     * single-column list.
     */
    private int layoutType = 1;

    // Helpers
    private Uri copyImageToPictures(int photo, boolean useWallpaperName) {
        Uri ret = null;
        File out = null;

        // An empty string marks a photo entry that has no file.
        String assetFile = getPhotoAssetPath(photo);
        if (assetFile != "") {
            Uri assetUri = Uri.parse(assetFile);
            if (assetUri != null) {
                String fileName = assetUri.getLastPathSegment();
                String fileNameBase = fileName;
                // The extension keeps its leading dot, so "rose.png" gives ".png".
                String fileNameExtension = fileName.substring(fileName.lastIndexOf("."));
                // With useWallpaperName the base becomes "wallpaper" and the original extension is
                // kept, so "rose.png" is saved as "wallpaper.png", or "wallpaper1.png" if that
                // name is taken.
                if (useWallpaperName) {
                    if ((fileName != null) && !("".equals(fileName))) {
                        fileNameExtension = fileName.substring(fileName.lastIndexOf("."));
                        fileNameBase = "wallpaper";
                    } 
                    else 
                    {
                        fileNameBase = "wallpaper";
                        fileNameExtension = ".jpg";
                    }
                } else {
                    if ((fileName != null) && (!"".equals(fileName))) {
                        // Use the file name as is
                    } else {
                        fileNameBase = "image";
                        fileNameExtension = ".jpg";
                    }
                }
                File parentDir = null;
                // getExternalStoragePublicDirectory exists from FROYO onward; older builds put
                // together the same Pictures subfolder path by hand.
                if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
                    parentDir = new File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES), File.separator + "Imagenes de tatuajes");
                } else {
                    parentDir = new File(android.os.Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Imagenes de tatuajes");
                }

                // The result of mkdirs is not checked; if the folder can't be made, the
                // FileOutputStream in copyAsset throws and the catch below handles it.
                if (!parentDir.exists()) {
                    parentDir.mkdirs();
                }
                String outPath = null;
                String pDir = parentDir.getAbsolutePath();
                if (pDir != null) {
                    outPath = uniqueFilePath(pDir, fileNameBase, fileNameExtension);
                }
                if (outPath != null) {
                    ret = Uri.parse(outPath);
                    if (ret != null) {
                        out = new File(ret.getPath());
                    }
                }

                if (out != null) {
                    try {
                        copyAsset(getResources().getAssets().openFd(assetFile), out);
                        // Let the media scanner pick up the new file.
                        sendBroadcast(new Intent(android.content.Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, ret));
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Drop a partial copy, so setAsWallpaper's out.exists() check skips it.
                        out.delete();
                    }
                }

            }
        }

        return ret;
    }
    
    private static String uniqueFilePath(String directoryName, String fileNameBase, String fileExtension) {
        String fileName = fileNameBase + fileExtension;
        File aFile = new File(directoryName, fileName);
        int uniqueCount = 0;
        while (aFile.exists())
        {
            uniqueCount++;
            fileName = fileNameBase + uniqueCount + fileExtension;
            aFile = new File(directoryName, fileName);
        }
        
        return "file://" + directoryName + File.separator + fileName;
    }

    /**
     * Streams the asset into dest in 8 KB chunks. Any IOException is logged and rethrown, so
     * copyImageToPictures can delete the partial file. Closing the buffered output flushes it, so
     * a late write failure also surfaces here.
     */
    private static void copyAsset(AssetFileDescriptor sourceFd, File dest) throws IOException {

        InputStream in = null;
        OutputStream out = null;
        try {
            // Open the file for reading.
            in = new BufferedInputStream(sourceFd.createInputStream());
            // Open the file for writing.
            out = new BufferedOutputStream(new FileOutputStream(dest));

            // Transfer the bytes from the in file to the out file
            byte[] buf = new byte[8192];
            int len;
            // read returns -1 at end of stream and may fill only part of the buffer, so only len
            // bytes are written each pass.
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // Ensure that the files are closed (if they were open).
            try {
                if (in != null)
                    in.close();
                if (out != null)
                    out.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }    
	
	// Member classes
	public static final class GalleryAdapter extends RecyclerView.Adapter {
		// Resource management
		int filesArrayId = R.array.Gallery96528_photo_index_files;
		/**
		 * One asset file name per grid cell. Read once in the constructor; its length is the item
		 * count.
		 */
		String[] thumbnailFiles;
		Resources resources;
		
		/**
		 * Shared cache from ImageCache.getInstance; onBindViewHolder looks thumbnails up by asset
		 * path.
		 */
		private ImageCache imageLoader = null;
        private ItemClickListener itemClickListener;
        /**
         * Passed to each new ThumbnailHolder so every cell is the same square size.
         */
        private int thumbnailSize;

        private final LayoutInflater inflater;

        /**
         * Reads the thumbnail name array only once, so showing a changed set of thumbnails needs a
         * new adapter.
         */
        public GalleryAdapter(Context context, int thumbnailSize, ItemClickListener clickListener) {
			super();
            inflater = LayoutInflater.from(context);
			imageLoader = ImageCache.getInstance(context);
			
			// Resources
            resources = context.getResources();
            thumbnailFiles = resources.getStringArray(filesArrayId);

            this.thumbnailSize = thumbnailSize;

            itemClickListener = clickListener;
		}
		
	    /**
	     * One grid cell. It sizes the thumbnail to a square, forwards taps to the listener, and
	     * asks for a context menu only when wallpaper or share is enabled, so no menu appears when
	     * both are off.
	     */
	    public static final class ThumbnailHolder 
        extends RecyclerView.ViewHolder 
        implements 
        // Handle the "View is clicked" notification
        View.OnClickListener, View.OnCreateContextMenuListener
        {
		    ImageView thumbnail = null;
		    private ItemClickListener clickListener;
		
		    public ThumbnailHolder(View thumbnailView, int thumbnailSize, ItemClickListener clickListener) {
		        super(thumbnailView);
		        this.clickListener = clickListener;
		        // Install onClickListener callback
		        thumbnailView.setOnClickListener(this);
		        // Both flags are static and are read once, when the holder is built.
		        if (wallpaperEnabled || shareEnabled)
		        {
		        	thumbnailView.setOnCreateContextMenuListener(this);
		        }
		
		        thumbnail = thumbnailView.findViewById(R.id.thumbnail);
		        // Width and height both get thumbnailSize, which keeps the cells square.
		        if (thumbnail != null) {
		            // Update layout params to set thumbnail size
		            final LinearLayout.LayoutParams params =
		                    new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
		            thumbnail.setLayoutParams(params);
		        }
		    } // end Constructor()
		
		    @Override
		    public final void onClick(View v) {
		
		        // Propagate the click
		        if (clickListener != null) {
		            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the layout is
		            // being updated; the value is passed on unchanged.
		            clickListener.onItemClick(getAdapterPosition());
		        }
		    }
		    
		    @Override
		    public final void onCreateContextMenu(
                ContextMenu menu, 
                View v,	
		        ContextMenu.ContextMenuInfo menuInfo
            ) {
		    	// The position becomes the menu item id, and the group marks the action (1 for
		    	// wallpaper, 3 for share). onContextItemSelected reads both back, and an id of -1
		    	// goes to the superclass.
		    	int index = getAdapterPosition();
		        menu.setHeaderTitle(R.string.photo_context_menu_title);
		        
		        if (wallpaperEnabled){
			        // Set context menu 
		        	menu.add(1, index, 0, R.string.photo_context_menu_wallpaper);
		        }
		        
		        if (shareEnabled){
			        // Set context menu 
		        	menu.add(3, index, 0, R.string.photo_context_menu_share);
		        }
		    }
		    
		} // end static class ThumbnailHolder
		
		// RecyclerView.Adapter implementation
		@Override
		public final int getItemCount() {
		    // The grid shows one cell per thumbnail name, so an empty array shows an empty grid.
		    return thumbnailFiles.length; // The number of items in the data set
		} // end getItemCount()
	
		/**
		 * The view is tagged with its path before the cache lookup. On a cache hit the drawable is
		 * shown at once and the tag is cleared, which marks the view as no longer waiting for that
		 * path; on a miss the tag stays and the ImageLoadTask is handed to the cache.
		 */
		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			ThumbnailHolder thumbnailHolder =  (ThumbnailHolder) holder;
			if ((thumbnailHolder != null) && (thumbnailHolder.thumbnail != null)) {
	            // Update the ImageView
				String assetPath = "Gallery96528/gallery_640803_604137_96528/" + thumbnailFiles[position];
				
		        ImageLoadTask task = new ImageLoadTask(thumbnailHolder.thumbnail, assetPath);
		        // The views may be recycled, so tag the thumbnail image view
		        // with the path it is loading
		        thumbnailHolder.thumbnail.setTag(assetPath);
		        
		        BitmapDrawable cached = imageLoader.getDrawable(assetPath, task);
		         
		        if (cached != null) {
		             thumbnailHolder.thumbnail.setImageDrawable(cached);
		             thumbnailHolder.thumbnail.setTag(null);
		        }
	        }
		}
	
		// Creates new views
		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(
                ViewGroup parent,
                int viewType) {
            // Inflated without attaching (false) because RecyclerView attaches the holder's view
            // itself.
            View photoEntryView = LayoutInflater.from(parent.getContext())
		        	.inflate(R.layout.index_grid_entry, parent, false);
		    return new ThumbnailHolder(photoEntryView, thumbnailSize, itemClickListener);
		}
		
	} // end Adapter extension
	
	// Local Gallery member functions
	private String getPhotoAssetPath(int photo) {
		// Indexes the full-size photo array with the adapter position. A position outside the
		// array throws ArrayIndexOutOfBoundsException. For example, an entry "a.jpg" gives
		// "Gallery96528/gallery_640803_604137_96528/a.jpg".
		String retVal = "";
		String[] photoFileNames = getResources().getStringArray(R.array.Gallery96528_photo_files);
		// We might have missing file - we return empty string in this case
		if (!"".equals(photoFileNames[photo])) {
			retVal = "Gallery96528" + "/" + 
               "gallery_640803_604137_96528" + "/" + photoFileNames[photo];
          }

		return retVal;
	}
	
    // Wallpaper interface    
    private final class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast fires for any wallpaper change, so the flag limits the toast to
            // changes this screen made. Clearing it means one toast per change.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully,
                                Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    } // end WallpaperSetReceiver

    @SuppressWarnings("deprecation")
	private void setAsWallpaper(int photo) {
        // Below GINGERBREAD, and with the fallback helper disabled, the asset is written straight
        // to WallpaperManager. Otherwise the photo is copied to Pictures, given a MediaStore
        // content Uri, and offered through an ACTION_ATTACH_DATA chooser. If no activity handles
        // that, the helper is launched, or the direct write is used.
        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD
                && !IntentFallbackHelper.isEnabled()
               ){
                // Set the wallpaper directly from the asset
                String photoAssetFile = getPhotoAssetPath(photo);
                if (photoAssetFile != "") {
                    try {
                        // Set before setStream, so the wallpaper-changed broadcast that the call
                        // causes finds it true.
                        wallpaperPending = true;
                        InputStream ins = getResources().getAssets().open(photoAssetFile);
                        WallpaperManager.getInstance(this).setStream(ins);
                        ins.close();

                        getActivityTitleForAnalytics();
                        return;
                    } catch (IOException e) {
                        // The flag is cleared on failure so a later, unrelated wallpaper change
                        // does not show the success toast.
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                        Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                return;
            }
            if (wallpaperEnabled) {
                // Use ACTION_ATTACH_DATA if available
                String photoAssetFile = getPhotoAssetPath(photo);
                if (photoAssetFile != "") {
                    // Copy photo to Pictures directory
                    Uri fileUri = copyImageToPictures(photo, wallpaperEnabled);
                    File out = new File(fileUri.getPath());
                    String filePath = out.getAbsolutePath();
                    String mimeType = "image/*";

                    // Content URI
                    Uri contentUri = null;
                    // Obtain content URI
                    Cursor cursor = getContentResolver().query(
                            android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {
                                BaseColumns._ID
                            }, MediaStore.Images.Media.DATA + "=? ", new String[] {
                                filePath
                            }, null);

                    if (cursor != null && cursor.moveToFirst()) {
                        int id = cursor.getInt(cursor.getColumnIndex(BaseColumns._ID));
                        contentUri = Uri.withAppendedPath(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else {
                        // media does not exist in the media content provider - create it there
                        if (out.exists()) {
                            // The scan broadcast does not have to finish before this runs, so a
                            // missing row is inserted by hand. If the copy failed and the file is
                            // gone, contentUri stays null and nothing is launched.
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, filePath);
                            contentUri = getContentResolver().insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                    }
                    if (cursor != null) {
                        cursor.close();
                    }

                    if (contentUri != null) {
                        android.content.Intent dataIntent = new android.content.Intent(Intent.ACTION_ATTACH_DATA);
                        dataIntent.setDataAndType(contentUri, mimeType);
                        dataIntent.putExtra("mimeType", mimeType);
                        // Lets whichever activity is picked read the content Uri without holding
                        // the storage permission itself.
                        dataIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                        Intent chooserIntent = Intent.createChooser(dataIntent, getString(R.string.set_as_chooser_title));
                        // NEW_TASK lets the chooser start its own task.
                        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        getActivityTitleForAnalytics();

                        try {
                            startActivity(chooserIntent);
                            return;
                        } catch (ActivityNotFoundException e) {
                            // Tried first when no activity handles ACTION_ATTACH_DATA; the direct
                            // WallpaperManager write below runs only when the helper is not
                            // available.
                            if (IntentFallbackHelper.isAvailable()) {
                                IntentFallbackHelper.launch(this);
                                return;
                            }
                            // retry the old fashion way
                            try {
                                if (photoAssetFile != "") {
                                    try {
                                        wallpaperPending = true;
                                        InputStream ins = getResources().getAssets().open(photoAssetFile);
                                        WallpaperManager.getInstance(this).setStream(ins);
                                        ins.close();
                                        getActivityTitleForAnalytics();
                                        return;
                                    } catch (IOException ex) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                                        Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                }
                                return;
                            } catch (NullPointerException ex) {
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

	// Callback implementation
	@Override
	public final void onItemClick(int position) {
		// This is implemented by specific class - we instantiate it through reflection
		Class contentClass;
		// Loads the detail activity by class name and passes the tapped position as
		// "index_position". CLEAR_TOP means that if that activity is already in the task, the
		// activities above it are closed and it gets this intent. If the class can't be found, the
		// tap does nothing.
		try {
			contentClass = Class.forName("com.calvibex.Imagenesdetatuajes.Gallery96528_Content");
			Intent intent = new Intent(this, contentClass);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            Navigator.startActivity(this, intent);
		} catch (ClassNotFoundException e) {
			;
		}
        
    } // end onItemClick()
	
	// Life cycle
    @Override
    protected String getActivityTitleForAnalytics() {
        // The title string resource, also used for the toolbar in onCreate.
        return getString(R.string.Gallery96528_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        // Fixed type label reported to analytics for this screen.
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
		// False: this screen does not apply a custom window colour.
		return false;
	}

	@Override
    public String[] getParentClassNamesArray() {
        // Names of the activities that count as this screen's parents, read from a string array
        // resource.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

	@Override
	protected boolean isDetailActivity() {
	    	return false;
		}
	
	@Override
	protected boolean isParentReachable() {
		// Delegates to the shared ParentNavigation instance, passing this activity and the
		// "material" key.
		return parentNavigation.isReachable(this, "material");
	}
	
	@Override
    protected boolean isToolbarEnabled() {
        return true;
  	}
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    
    @Override
    public boolean onContextItemSelected(MenuItem item) {
    	// The item id is the adapter position that ThumbnailHolder put in the menu, and -1 means
    	// there was no position. Group 1 runs the wallpaper flow after the permission check, group
    	// 2 is ignored, and group 3 shares the asset.
    	int index = item.getItemId();
    	
    	if (index == -1) {
			return super.onContextItemSelected(item);
		} else {
            switch (item.getGroupId()) {
                case 1: {
                    // wallpaper context menu
                    if (wallpaperEnabled) {
                        // Android 6.0 (API 23) support
                        /* 6.0 permissions required for wallpapers - Pictures directory is used to copy the wallpapers*/
                        pendingPermissionCode = 2;
                        // Kept in a field so onRequestPermissionsResult can use it after the
                        // asynchronous permission request.
                        pendingPosition = index;
                        int checkPermission = android.support.v4.content.ContextCompat.checkSelfPermission(
                                this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        // If the permission is granted, setAsWallpaper runs at once. If not, a
                        // rationale dialog or a direct request is shown, and the wallpaper step
                        // happens only in onRequestPermissionsResult.
                        if (checkPermission != PackageManager.PERMISSION_GRANTED) {
                            // Explain why we need the permission
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String message = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener listener =
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                switch (which) {
                                                    case DialogInterface.BUTTON_POSITIVE: {
                                                        // pendingPermissionCode is 2 here, the value
                                                        // onRequestPermissionsResult matches.
                                                        ActivityCompat.requestPermissions(Gallery96528.this,
                                                                new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                                pendingPermissionCode);
                                                    }
                                                    case DialogInterface.BUTTON_NEGATIVE: {
                                                        // Nothing to do
                                                    }
                                                }
                                            }
                                        };
                                new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
                                return true;
                            }
                            // Launch the permission request dialog
                            ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                            // Returning true marks the menu item as handled while the permission
                            // request is still open.
                            return true;
                        } else {
                            setAsWallpaper(pendingPosition);
                        }
                    } else {
                        // there are no menu items in this group
                    }
                    break;
                }
                case 2: {
                    break;
                }
                case 3: {
                    // share context menu
                    if (shareEnabled)
                    {
                        Intent shareIntent;
                        if (shareEnabled) {
                            Intent sendIntent = new Intent(Intent.ACTION_SEND);
                            sendIntent.setType("image/jpeg");
                            String photoAssetFile = getPhotoAssetPath(index);
                            if (photoAssetFile != "") {
                                // The share Uri points at the app's FileAssetProvider authority
                                // with the asset path appended, so nothing is copied. The type is
                                // image/jpeg whatever the file extension is.
                                sendIntent.putExtra(Intent.EXTRA_STREAM,
                                        Uri.parse("content://com.calvibex.Imagenesdetatuajes.provider.FileAssetProvider/"
                                        + photoAssetFile));
                                shareIntent = Intent.createChooser(sendIntent, getString(R.string.share_using));
                            } else {
                                shareIntent = null;
                            }
                        } else {
                            shareIntent = null;
                        }
                        // A photo with no asset file leaves shareIntent null; nothing is launched
                        // and the switch breaks out to return true.
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                            return true;
                        }
                    }
                    break;
                }
                default: {
                    // Some other group (context menu)
                    return super.onContextItemSelected(item);
                }
            }
		}
        
        // Reached for groups 1 to 3 and reports the item as handled, even when nothing was
        // launched.
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

            // Registered before the grid is built; onDestroy unregisters the same receiver.
            registerReceiver(wallpaperReceiver, new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));
            
            if (themeId == -1) {
                themeId = ThemeResolver.getThemeId(this);
            } 
    
        // Set up toolbar
	    setToolbarTitle(R.string.Gallery96528_activity_title);
        
		recyclerView = findViewById(R.id.recycler);
		if (recyclerView != null) {
    		// Calculate thumbnail size
	        final WindowManager windowManager =
	                (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
	        final Display display = windowManager.getDefaultDisplay();
	        // For a 1080×1920 display: min(360, 640) = 360, and 1080/360 = 3 columns exactly, so
	        // the size stays 360. For 1920×1080: min(640, 360) = 360, and 1920/360 = 5, but 5.33 >
	        // 5 gives 6 columns, so the size becomes 1920/6 = 320.
	        thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
	
	        columnCount = display.getWidth() / thumbnailSize;
	        // Rounds the column count up, so the columns fill the full width and the thumbnails
	        // shrink a little rather than leaving a gap.
	        if (columnCount < (double) display.getWidth() / thumbnailSize) {
	            columnCount++;
	        }
	        // Recomputed from the final column count; integer division can leave a few pixels of
	        // the width unused.
	        thumbnailSize = display.getWidth() / columnCount;
		    
		    // Use this setting to improve performance if you know that changes
		    // in content do not change the layout size of the RecyclerView
		    recyclerView.setHasFixedSize(true);
		
		    // One column vs grid
		    switch (layoutType) {
		        case 0:
		            layoutManager = new LinearLayoutManager(this);
		            break;
		        case 1:
		            layoutManager = new GridLayoutManager(this, columnCount);
		            break;            
		        default:
		            layoutManager = new LinearLayoutManager(this);
		    }
		    recyclerView.setLayoutManager(layoutManager);
		
		    // Set adapter
		    adapter = new GalleryAdapter(this, thumbnailSize, this);
		    
		    // The spacing decoration is added only for the grid layout.
		    if (layoutType == 1) {
			    // Add item decoration
		    	recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
		    }
		    
		    recyclerView.setAdapter(adapter);
		}
  
        // Needs R.id.contentAdLayout from the content view; onDelayedAdLoad repeats this call.
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
        
	} // end onCreate()
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
    }
    
    @Override
    public void onDestroy() {
        // Unregistering here balances the registerReceiver call in onCreate.
        super.onDestroy();
        
        // Unregister receiver
        unregisterReceiver(wallpaperReceiver);    
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	return super.onOptionsItemSelected(item);
    }
	
	@Override
    protected void onPause() {
        super.onPause();
    }
	
    // Android 6.0 (API 23) support
	@Override
    public void onRequestPermissionsResult(
			int requestCode,
	         String permissions[], 
	         int[] grantResults) {
        // Code 2 is the wallpaper request from onContextItemSelected; any other code goes to the
        // superclass.
        switch (requestCode) {
        	case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                   && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            	   // Resumes the wallpaper flow for the photo saved before the request; a denied
            	   // request leaves the menu action without effect.
            	   setAsWallpaper(pendingPosition);
                }
                return;
            }
            default: {
            	super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }
	
	@Override
    protected void onResume() {
        super.onResume();
    } // end onResume()
    
    @Override
    protected void onStart() {
        super.onStart();
    }
    
    @Override
    protected void onStop() {
        super.onStop();
    }
    
    @Override
	protected void setContentView() {
        // onCreate looks for R.id.recycler and R.id.contentAdLayout; if R.id.recycler is missing
        // from this layout, no grid is built.
        setContentView(R.layout.photo_index_main);
	}
}

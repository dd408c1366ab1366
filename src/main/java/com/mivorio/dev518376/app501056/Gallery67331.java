/*
 * Shows a grid of photo thumbnails bundled as app assets and lets the user open one, share it, or
 * set it as wallpaper from a long-press menu. onCreate sizes square columns from the display and
 * attaches GalleryAdapter, whose view holders report taps to onIndexSelected and fill the context
 * menu with the adapter position as the item id. onContextItemSelected reads that id back, stores
 * it in pendingPhotoPosition while storage permission is requested, and onRequestPermissionsResult
 * resumes with applyWallpaper. Wallpaper setting either streams the asset straight into
 * WallpaperManager or copies it into public pictures storage, registers it with MediaStore and
 * offers an attach-data chooser. A broadcast receiver registered in onCreate and removed in
 * onDestroy shows a toast only when wallpaperPending was raised first.
 */
package com.mivorio.dev518376.app501056;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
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
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery67331 extends MivorioActivity implements OnIndexSelectedListener {
	GalleryAdapter photoAdapter;
	protected RecyclerView.LayoutManager layoutManager;
	protected RecyclerView recyclerView;
	/**
	 * Column width in pixels; it starts at 0 and is set in onCreate before the display width is
	 * divided by it, then recomputed once the column count is final.
	 */
	private int columnWidth = 0;
	private int columnCount = 0;
	/**
	 * Selects the recycler layout: 0 gives a linear list, 1 a grid with spacing decoration, and
	 * any other value falls back to a list. Nothing in this class reassigns it, so the grid is
	 * always used.
	 */
	private int layoutMode = 1;
	//flags disabling wallpaper/share if support is unavailable for the platform
	private static boolean wallpaperAllowed = !DeviceFeatures.isWallpaperDisabled();
	/**
	 * Static so the static ThumbnailViewHolder can read it; together with wallpaperAllowed it
	 * decides whether a long-press menu is created at all and which entries it gets.
	 */
	private static boolean shareAllowed = true;
	private static MivorioActivity.ParentResolver parentResolver = new MivorioActivity.ParentResolver();
	/**
	 * -1 means unresolved; onCreate asks ThemeResolver only while it still holds -1.
	 */
	int themeId = -1;
	
	// This code stores the photo position of the context menu entry that was last chosen
	// so we can process it once the storage permission request returns
	private static final int FILE_WRITE_PERMISSION_REQUEST = 2;
	/**
	 * Adapter position of the last wallpaper menu choice, kept across the asynchronous permission
	 * request so the grant callback or the already-granted branch applies the same photo.
	 */
	private int pendingPhotoPosition;
	/**
	 * Request code used by the rationale dialog's positive button; it is set to
	 * FILE_WRITE_PERMISSION_REQUEST before the dialog can appear, so the result lands in the
	 * matching case of onRequestPermissionsResult.
	 */
	int pendingPermissionRequestCode;

	// This code detects when the user has set the wallpaper
	private int cachedValue = -1;
	/**
	 * Raised just before an asset stream is handed to WallpaperManager and lowered on failure or
	 * after the receiver's toast, so wallpaper-change broadcasts not preceded by a direct set
	 * produce no message. The chooser path never raises it.
	 */
	private boolean wallpaperPending = false;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
	//This class listens for the ACTION_WALLPAPER_CHANGED broadcast from the system so we can provide user feedback
	final class WallpaperChangeReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			// Notify the user if wallpaper setting was pending
			if(wallpaperPending){
				// Lowering the flag right after the toast gives one confirmation per direct set,
				// even if the system sends more change broadcasts.
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}
	

	private Uri copyPhotoToPictures(int photoIdx, boolean setAsWallpaper){
		File pictureFile = null;
		String assetPath = getAssetPath(photoIdx);
		if("".equals(assetPath)) return null;
		
		Uri pictureUri = Uri.parse(assetPath);
		if(pictureUri == null) return null;
		
		//generate a file name based on the asset file name
		String photoName = pictureUri.getLastPathSegment();
		String photoExtension = photoName.substring(photoName.lastIndexOf("."));
		if(setAsWallpaper){
			if(photoName != null && !"".equals(photoName)){
				photoExtension = photoName.substring(photoName.lastIndexOf("."));
				photoName = "wallpaper";
			} else {
				photoName = "wallpaper";
				photoExtension = ".jpg";
			}
		} else if(photoName == null || "".equals(photoName)){
			photoName = "image";
			photoExtension = ".jpg";
		}
		
		//pick the public pictures directory
		File pictureDirectory;
		// Newer SDK levels ask Environment for the public pictures directory; the older branch
		// builds the same Pictures/Green Wallpapers path by hand from the storage root.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			pictureDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Green Wallpapers");
		} else {
			pictureDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Green Wallpapers");
		}
		// Create the storage directory if it does not exist
		if (!pictureDirectory.exists()){
			// mkdirs creates any missing parent folders as well as the target folder.
			pictureDirectory.mkdirs();
		}
		
		//generate a unique name for the file
		String picturePath = pictureDirectory.getAbsolutePath();
		if(picturePath != null){
			picturePath = uniqueFileName(picturePath,photoName,photoExtension);
		}
		if(picturePath != null){
			pictureUri = Uri.parse(picturePath);
			if(pictureUri != null){
				pictureFile = new File(pictureUri.getPath());
			}
		} else {
			pictureUri = null;
		}
		
		//try to copy the asset to the path
		if(pictureFile != null){
			try {
				AssetManager assetManager = getResources().getAssets();
				AssetFileDescriptor assetAFD = assetManager.openFd(assetPath);	
				copyAssetToFile(assetAFD,pictureFile);
				// The scan broadcast asks the media scanner to index the new file so gallery apps
				// can list it.
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, pictureUri));
			} catch (IOException e) {
				// A failed copy leaves no file behind and no Uri to use; the user is told.
				e.printStackTrace();
				pictureFile.delete();
				Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				return null;
			}
		}
		return pictureUri;
	}
	
	/**
	 * Finds the MediaStore content Uri for a file by matching its absolute path in the DATA column
	 * and appending the first matching row's id to EXTERNAL_CONTENT_URI. When no row matches and
	 * the file exists on disk, a row holding just the path is inserted and the Uri from insert is
	 * returned; otherwise the result is null. setAsPicture sends this content Uri in its
	 * attach-data intent.
	 */
	private static Uri getOrInsertMediaUri(Context context, File pictureFile){
		Uri pictureMediaUri = null;
		boolean fileAlreadyExists = false;
		Cursor cursor = null;
		ContentResolver contentResolver = context.getContentResolver();
		String filePath = pictureFile.getAbsolutePath();
		
		//search for the file on the MediaStore
		cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { android.provider.BaseColumns._ID }, MediaStore.MediaColumns.DATA + "=? ", 
				new String[] { filePath }, null);
		
		//check if we found it
		if (cursor != null && cursor.moveToFirst()) {
			fileAlreadyExists = true;
			int imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
			pictureMediaUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
		}
		if (cursor != null) {
			cursor.close();
		}
		
		//try to insert a new record
		if(!fileAlreadyExists && pictureFile.exists()){
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DATA, filePath);
			pictureMediaUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		}
		
		return pictureMediaUri;
	}
	
	private static String uniqueFileName(String parentPath, String desiredName, String desiredExtension){
		String uniqueFileName = "file://" + parentPath + File.separator;
		String baseName = desiredName;
		String extension = desiredExtension;
		
		//generate a unique name for the file
		int revisionNumber = 0;
		File testFile = new File(parentPath,baseName + extension);
		while(testFile.exists()){
			revisionNumber += 1;
			testFile = new File(parentPath,baseName + revisionNumber + extension);
		}
		uniqueFileName += baseName + ((revisionNumber==0)? "" : revisionNumber) + extension;
		return uniqueFileName;
	}
	

	/**
	 * Streams the asset into destFile through buffered streams in 8192-byte chunks until read
	 * returns -1. Both streams are closed in finally, input first, the output even when closing the
	 * input throws; any IOException from copying or closing is printed and rethrown, and
	 * copyPhotoToPictures catches it.
	 */
	@SuppressWarnings("resource")
	private static void copyAssetToFile(AssetFileDescriptor assetAFD, File destFile) throws IOException {
		InputStream in = null;
		OutputStream out = null;
		try {

			in = new BufferedInputStream(assetAFD.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(destFile));

			// Transfer bytes from in to out
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				try {
					if (in != null) {
						in.close();
					}
				} finally {
					if (out != null) {
						out.close();
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}
	
	private static void closeQuietly(Closeable stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				// Nothing more to release
			}
		}
	}

	/**
	 * Maps an index into the photo_files array to an asset path under Gallery67331/gallery_0/, the
	 * same folder the adapter loads thumbnails from. The index comes from adapter positions over
	 * photo_index_files, so the two arrays must share order for an index to name the same photo.
	 */
	private String getAssetPath(int photoIdx) {
		String assetPath = "";
		//get the photo filename from the photo_files array
		String[] photoNames = getResources().getStringArray(R.array.Gallery67331_photo_files);
		if(photoNames[photoIdx] != ""){
			assetPath = "Gallery67331/gallery_0/"+photoNames[photoIdx];
		}
		
		return assetPath;
	}

	/**
	 * Sets the wallpaper for photoIdx by one of two routes. Below SDK level 9, unless
	 * FallbackHelper asks for the set-as intent, the asset stream goes straight to
	 * WallpaperManager.setStream with wallpaperPending raised first so the receiver can confirm;
	 * an IOException lowers the flag and shows a failure toast. Every other case goes through
	 * setAsPicture.
	 */
	private void applyWallpaper(int photoIdx) {
		if(!wallpaperAllowed) return;
		
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !FallbackHelper.useSetAsIntent()) {
			//set wallpaper using WallpaperManager setStream method 
			String assetPath = getAssetPath(photoIdx);

			if(assetPath != ""){
				InputStream is = null;
				try {
					wallpaperPending = true;
					is = getResources().getAssets().open(assetPath);
					WallpaperManager.getInstance(this).setStream(is);
					// One event carries the asset path as its label, the other counts the action
					// without it.
					AnalyticsTracker.logEventWithLabel("Photo", "Set as wallpaper", assetPath);
					AnalyticsTracker.logEvent("Photo", "Set as wallpaper");
				} catch (IOException e) {
					wallpaperPending = false;
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				} finally {
					closeQuietly(is);
				}
			}
		} else {
			// Users set the wallpaper by using the ACTION_ATTACH_DATA intent
			setAsPicture(photoIdx);
		}
	}
	
	/**
	 * Copies the photo to public storage, resolves its MediaStore Uri and offers an
	 * ACTION_ATTACH_DATA chooser so another app can apply it. If no activity can handle the
	 * chooser, FallbackHelper is started when available, otherwise the asset is streamed to
	 * WallpaperManager the same way applyWallpaper does.
	 */
	private void setAsPicture(int photoIdx){
		if(!wallpaperAllowed) return;
		
		String assetPath = getAssetPath(photoIdx);

		if(assetPath != ""){
			// wallpaperAllowed is always true at this point because of the early return, so the
			// copy is always given the 'wallpaper' base name.
			Uri pictureUri = copyPhotoToPictures(photoIdx,wallpaperAllowed);
			Uri pictureMediaUri = pictureUri == null ? null : getOrInsertMediaUri(this, new File(pictureUri.getPath()));

			//set the intent and data type
			if(pictureMediaUri != null){
				Intent setAsIntent = new Intent(Intent.ACTION_ATTACH_DATA);
				setAsIntent.setDataAndType(pictureMediaUri,"image/*");
				setAsIntent.putExtra("mimeType", "image/*"); 
				// The grant flags let the app that receives the intent read and write the
				// MediaStore Uri.
				setAsIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				Intent chooserIntent = Intent.createChooser(setAsIntent, getString(R.string.set_as_chooser_title));
				chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				AnalyticsTracker.logEventWithLabel("Photo", "Set picture as", assetPath);
				AnalyticsTracker.logEvent("Photo", "Set picture as");
				// start the chooser app
				try {
					//if we are able to start the Set as chooser then do it
					startActivity(chooserIntent);
				} catch (ActivityNotFoundException anfe){
					if(FallbackHelper.isAvailable()){
						FallbackHelper.start(this);
					} else {
						try {
							//set wallpaper using WallpaperManager setStream method
							if(assetPath != ""){
								InputStream is = null;
								try {
									wallpaperPending = true;
									is = getResources().getAssets().open(assetPath);
									WallpaperManager.getInstance(this).setStream(is);
									AnalyticsTracker.logEventWithLabel("Photo", "Set as wallpaper", assetPath);
									AnalyticsTracker.logEvent("Photo", "Set as wallpaper");
								} catch (IOException e) {
									wallpaperPending = false;
									Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
								} finally {
									closeQuietly(is);
								}
							}
						} catch (NullPointerException e) {
							//TODO have some kind of message here?
						}
					}
				}

			}
		}
	}
	
	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}
	
	/**
	 * Opens the detail screen for a tapped thumbnail. The detail class is looked up by name at
	 * runtime, so if it cannot be found the tap does nothing; otherwise CLEAR_TOP removes
	 * activities above an existing instance of it and the index travels in the 'index_position'
	 * extra.
	 */
	@Override
	public void onIndexSelected(int photoIdx){
		Intent details = null;

		try {
			Class detailsActivityClass = Class.forName("com.mivorio.dev518376.app501056.Gallery67331_Content");
            details = new Intent(this, detailsActivityClass);
        } catch (ClassNotFoundException e) {
            details = null;
        }		
		if(details != null){
			details.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			details.putExtra("index_position", photoIdx);
			Navigator.startActivity(this, details);
		}
	}
	
	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery67331_activity_title);
	}

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	/**
	 * Binds one thumbnail per entry of photo_index_files; item positions are the indices later
	 * passed to onIndexSelected and into the context menu. Each bind asks ImageCache for the
	 * drawable, passing an ImageLoadTask built for the same asset path.
	 */
	public static final class GalleryAdapter extends RecyclerView.Adapter {
		private ImageCache imageCache = null;
		private final LayoutInflater inflater;
		Resources resources;
		String[] photoFiles;
		private int thumbnailSize;
		private OnIndexSelectedListener clickListener;
		int photoNamesResId = R.array.Gallery67331_photo_index_files;
		public GalleryAdapter(Context context, int thumbSize, OnIndexSelectedListener listener) { 
			inflater = LayoutInflater.from(context);
			imageCache = ImageCache.getInstance(context);
			resources = context.getResources();
			photoFiles = resources.getStringArray(photoNamesResId);
			thumbnailSize = thumbSize;
			clickListener = listener;
		}

		/**
		 * Sizes the thumbnail square to thumbSize, forwards taps with the current adapter
		 * position, and builds the long-press menu. The menu listener is attached only when
		 * wallpaper or share is allowed, so with both off no menu appears.
		 */
		public final static class ThumbnailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
			ImageView thumbnail = null;
			private OnIndexSelectedListener clickListener;
			public ThumbnailViewHolder(final View itemView, int thumbSize, OnIndexSelectedListener listener) {
				super(itemView);
				clickListener = listener;
				itemView.setOnClickListener(this);
				if(wallpaperAllowed || shareAllowed){ //only need to create the context menu if share or wallpaper are allowed
					itemView.setOnCreateContextMenuListener(this);
				}

				thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
				if(thumbnail != null){
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbSize, thumbSize));
				}           

			}
			@Override
			public final void onClick(final View itemView) {
				if(clickListener != null){
					// getAdapterPosition can be -1 (NO_POSITION) while the item is being removed
					// or laid out again; the value is passed on unchanged.
					final int photoIndex = getAdapterPosition();
					clickListener.onIndexSelected(photoIndex);
				}
			}
			@Override
			public final void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenu.ContextMenuInfo menuInfo) {
				// Get the photo associated with the thumbnail
				// Keep track of the selected thumbnail item and present a context menu

				final int photoIndex = getAdapterPosition();
				// Each item's id is the adapter position and its group marks the action, 1 for
				// wallpaper and 3 for share; onContextItemSelected reads both back and skips an id
				// of -1.
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if(wallpaperAllowed) {
					menu.add(1, photoIndex, 0, R.string.photo_context_menu_wallpaper);
				}
				if(shareAllowed) {
					menu.add(3, photoIndex, 0, R.string.photo_context_menu_share);
				}
			}
		}

		@Override
		public final int getItemCount() {
			return photoFiles.length;
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			ThumbnailViewHolder thumbnailHolder = (ThumbnailViewHolder) holder;
			if (thumbnailHolder != null && thumbnailHolder.thumbnail != null) {
				// Same folder as getAssetPath, but the file name comes from photo_index_files.
				String photoName = "Gallery67331/gallery_0/" + photoFiles[position];
				ImageLoadTask imageLoadTask = new ImageLoadTask(thumbnailHolder.thumbnail, photoName);
				// The tag records which path this view is waiting for; it is cleared when a cached
				// drawable is set straight away.
				thumbnailHolder.thumbnail.setTag(photoName);

				BitmapDrawable cachedImage = imageCache.loadDrawable(photoName, imageLoadTask);

				if (cachedImage != null) {
					thumbnailHolder.thumbnail.setImageDrawable(cachedImage);
					thumbnailHolder.thumbnail.setTag(null);
				}

			}
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View itemView = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.index_grid_entry, parent, false);
			// Every holder receives the size computed in onCreate, so all thumbnails share one
			// square size.
			return new ThumbnailViewHolder(itemView, thumbnailSize, clickListener);
		}
	}
	

	@Override
	protected boolean isParentReachable() {
		return parentResolver.isReachable(this, "material");
	}
	@Override
	protected boolean isDetailActivity() {
		return false;
	}
	
	@Override
	protected boolean isToolbarEnabled() {	
		return true;
	}

	@Override
	public void onBackPressed(){
		super.onBackPressed(); 
	}


	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_index_main);		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Register a receiver to listen for wallpaper changed actions. This is used to detect
		// when the user has set the wallpaper so we can notify them.
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// this activity instance.
		registerReceiver(wallpaperReceiver, filter);
		
		
		if(this.themeId == -1){
			this.themeId = ThemeResolver.getThemeId(this);
		}
		setToolbarTitle(R.string.Gallery67331_activity_title);
	


		recyclerView = (RecyclerView) findViewById(R.id.recycler);

		if(recyclerView != null){
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			int thumbnailSize;
			
			// Thumbnails start at a third of the shorter screen side, then the grid is stretched
			// to fill the width. Example: 1080×1000 gives min(360, 333)=333, and 1080/333=3 leaves
			// a remainder, so a fourth column is added and the width becomes 1080/4=270. On
			// 1080×1920, 360 divides evenly into 3 columns of 360.
			thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			columnWidth = thumbnailSize;
			columnCount = display.getWidth() / columnWidth;
			// add a column if the width doesn't divide evenly, then shrink the columns to fit
			if(((double)columnCount) < display.getWidth()/(double)columnWidth) 
            {
                columnCount += 1;
            }
            // Recomputing the width after the count changes keeps columns times width within the
            // display width.
            columnWidth = (int) (display.getWidth() / (double) columnCount);
			// A fixed size lets the RecyclerView skip measuring itself again when adapter content
			// changes.
			recyclerView.setHasFixedSize(true);
			
			switch (layoutMode) {
            case 0:
                layoutManager = new LinearLayoutManager(this);
                break;
            case 1:
                layoutManager = new GridLayoutManager(this, columnCount);
                break;
            default:
                layoutManager = new LinearLayoutManager(this);
                break;
        }
			
			recyclerView.setLayoutManager(layoutManager);
			
			// columnWidth, not the first thumbnailSize, goes to the adapter so each thumbnail
			// matches the final column width.
			photoAdapter = new GalleryAdapter(this, columnWidth, this);
			

			if(layoutMode == 1){
				// Spacing is added only for the grid; the list layout gets none.
				recyclerView.addItemDecoration(new SpacingItemDecoration(this, 4.0F));
			}
			recyclerView.setAdapter(photoAdapter);

			
		}
	
		//Set up the bottom ad banner	
		AdBannerLoader.loadBanner(this, (LinearLayout) findViewById(R.id.contentAdLayout));	
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onDelayedAdLoad(){
		super.onDelayedAdLoad();
		// Loads the banner into the same container once the base class signals a delayed ad load.
		AdBannerLoader.loadBanner(this, (LinearLayout) findViewById(R.id.contentAdLayout));

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate; unregistering a receiver that is not registered
		// throws.
		unregisterReceiver(wallpaperReceiver);
	}


	@Override
	public void onResume() {
		super.onResume();		
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	// This creates the option menu that appears when the user presses the menu button
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	// This processes when the user chooses one of the option menu entries
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
	
	// This processes when the user chooses one of the context menu entries
	@Override
	public boolean onContextItemSelected(MenuItem item) {

	    // The item id carries the adapter position set in onCreateContextMenu; -1 means the holder
	    // had no position, and such items go to the superclass.
	    int itemPosition = item.getItemId();
		if (itemPosition != -1) {
			switch (item.getGroupId()) {
			case 1:
				// Photo was selected for the wallpaper
				if(wallpaperAllowed){
					// Both values are stored before any permission prompt because the outcome
					// arrives later, in the dialog callback or in onRequestPermissionsResult.
					pendingPermissionRequestCode = FILE_WRITE_PERMISSION_REQUEST;
				    pendingPhotoPosition = itemPosition;
				    
				    // Here we see if we have the storage permission needed to copy the photo and if not we ask
				    if (ContextCompat.checkSelfPermission(this,
				            Manifest.permission.WRITE_EXTERNAL_STORAGE)
				            != PackageManager.PERMISSION_GRANTED) {

				        // Should we show an explanation?
				        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
				                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				            // Show an alert that explains why we want this permission
				            String msg = getString(R.string.file_save_permission_request);
				            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialog, int which) {
                                    switch (which){
                                        case DialogInterface.BUTTON_POSITIVE:
                                            // The positive button requests the permission with the
                                            // stored request code; the negative button does
                                            // nothing, leaving the stored position unused.
                                            ActivityCompat.requestPermissions(Gallery67331.this,
                                                    new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    pendingPermissionRequestCode);
                                            break;

                                        case DialogInterface.BUTTON_NEGATIVE: // No button clicked - do nothing
                                            break;
                                    }
                                }
                            };

                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setMessage(msg).setPositiveButton(android.R.string.ok, dialogClickListener)
                                    .setNegativeButton(android.R.string.cancel, dialogClickListener).create().show();
				        } else {

				            // No explanation needed, we can request the permission.
				            // The callback method gets the result of the request.
				            ActivityCompat.requestPermissions(this,
				                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
				                    FILE_WRITE_PERMISSION_REQUEST);
				        }
				    } else {
				    	//We already have permission
				    	applyWallpaper(pendingPhotoPosition);
				    }
				}
				
				break;
			case 2:
				// The view holder's menu never adds group 2; such items are consumed without any
				// action.
				break;

			case 3:
				// Photo selected as a share
				if(shareAllowed) {
					// getShareIntent returns null when sharing is off or no asset path is built,
					// and then nothing is started.
					Intent shareIntent = getShareIntent(itemPosition);
					if(shareIntent != null){
						startActivity(shareIntent);
					}


				}
				break;
			default:
				// Groups other than 1 to 3 go to the superclass instead of being consumed.
				return super.onContextItemSelected(item);
			}
			return true;
		}
		return super.onContextItemSelected(item);
	}
	
	/**
	 * Builds an ACTION_SEND for image/jpeg whose stream is a content Uri made of the app's
	 * FileAssetProvider authority followed by the asset path, so the asset is addressed through
	 * the provider rather than through a copied file, then wraps it in a chooser titled with
	 * share_using.
	 */
	private Intent getShareIntent(int idx) {
		Intent shareIntent = null;


		if(shareAllowed){
			shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("image/jpeg");
			// Get the intent ready to be returned
			String assetPath = getAssetPath(idx);
			if(assetPath != ""){
				shareIntent.putExtra(Intent.EXTRA_STREAM,
						Uri.parse("content://com.mivorio.dev518376.app501056.provider.FileAssetProvider/" + assetPath));
				shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
			} else {
				shareIntent = null;
			}

		}
		return shareIntent;

	}

	@Override
    public void onRequestPermissionsResult(int requestCode,
            String permissions[], int[] grantResults) {
		switch (requestCode) {
	    case FILE_WRITE_PERMISSION_REQUEST: {
	        // If request is cancelled, the result arrays are empty.
	        if (grantResults.length > 0
	            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

	        	// pendingPhotoPosition still holds the item chosen before the prompt; a denial
	        	// leaves it unused and shows nothing.
	        	applyWallpaper(pendingPhotoPosition);	            
	        } 
	        break;
	    }
	    default:{
        	// Other request codes are left to the superclass.
        	super.onRequestPermissionsResult(requestCode,permissions,grantResults);
        }

	}
	
}
}

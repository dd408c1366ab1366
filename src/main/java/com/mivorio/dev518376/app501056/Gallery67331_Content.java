/*
 * Shows the bundled photo assets in a pager, one PhotoViewerFragment per entry of the photo files
 * array, with the title and caption at the same index. Page-change callbacks and the captions menu
 * item push the shared captionsVisible flag into live fragments. The long-press menu and the
 * options menu lead to sharing or to setting a wallpaper. Sharing copies the asset into private
 * files and hands it out through a file provider. Setting a wallpaper first ensures storage write
 * permission, then either copies the asset to public Pictures and offers an attach chooser, or
 * streams it to WallpaperManager. A receiver registered in onCreate and unregistered in onDestroy
 * toasts success only while a wallpaper set started here is pending.
 */
package com.mivorio.dev518376.app501056;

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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery67331_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

	/**
	 * Builds pages from the photo resource arrays and keeps a weak reference to each live page by
	 * position, so the captions toggle can reach pages other than the current one without keeping
	 * them alive.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
		
		/**
		 * Entries are replaced on instantiate and cleared on destroy, but keys are never removed,
		 * so a lookup can return a reference whose get() is null.
		 */
		Map<Integer, WeakReference<Fragment>> fragmentCache = new HashMap<Integer, WeakReference<Fragment>>();

		public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			// The page count comes from the files array alone; the titles and captions arrays are
			// indexed by the same position and must be at least as long.
			return getResources().getStringArray(
					R.array.Gallery67331_photo_files).length;
		}

		@Override
		public Fragment getItem(int position) {
			Resources r = getResources();
			
			if (r != null) {
				
				String[] files = r.getStringArray(
						R.array.Gallery67331_photo_files);
				String[] titles = r.getStringArray(
						R.array.Gallery67331_photo_titles);
				String[] captions = r.getStringArray(
						R.array.Gallery67331_photo_captions);
				
				if ((files != null) && (titles != null) &&
						(captions != null)) {
					// The path is relative to the assets folder, e.g. file "a.jpg" at position 0
					// gives "Gallery67331/gallery_0/a.jpg". The current captionsVisible is passed
					// so a newly built page starts in the current caption state.
					String filePath = "Gallery67331/gallery_0/" + 
							files[position];
					String title = titles[position];
					String caption = captions[position];
					return PhotoViewerFragment.newInstance(filePath, title,
							caption, captionsVisible, mediaCache);
				}
			}
			
			// Reached only when resources or one of the three arrays is unavailable.
			return null;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			// The weak reference is cleared so the captions loop no longer reaches the removed
			// fragment.
			WeakReference<Fragment> fragRef = fragmentCache.get(position);
			if (fragRef != null) {
				fragRef.clear();
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The superclass returns the fragment already attached for this position or builds one
			// through getItem; updateFragment relies on this to fetch a page's fragment.
			Object obj = super.instantiateItem(container, position);
			if (obj != null) {
				PhotoViewerFragment fragment = (PhotoViewerFragment)obj;
				WeakReference<Fragment> fragRef = fragmentCache.get(position);
				if (fragRef != null) {
					fragRef.clear();
				}
				fragmentCache.put(position, new WeakReference<Fragment>(
						fragment));
			}
			return obj;
		}

	}
	
	/**
	 * Listens for system wallpaper changes; the wallpaperPending check limits the toast to a set
	 * started by this activity, and resetting it stops later changes from toasting.
	 */
	final class WallpaperSetReceiver extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully,
						Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}
	
	PhotoPagerAdapter adapter;
	PhotoViewPager pager;
    int selectedIndex = -1;
	private static MivorioActivity.ParentResolver parentResolver =
			new MivorioActivity.ParentResolver();
    /**
     * When true, onCreate jumps to the page named by the "index_position" extra.
     */
    private boolean restorePosition = true;
    /**
     * Read once per instance; gates the wallpaper menu entries and both wallpaper paths.
     */
    private boolean wallpaperEnabled = !DeviceFeatures.isWallpaperDisabled();
    private boolean shareEnabled = true;
    /**
     * While false, the options menu drops the captions item and a fresh start begins with captions
     * hidden.
     */
    private boolean captionsAvailable = false;
    private final BroadcastReceiver wallpaperReceiver =
    		new WallpaperSetReceiver();
    /**
     * Raised just before WallpaperManager.setStream, lowered on failure or when the receiver has
     * shown its toast.
     */
    private boolean wallpaperPending = false;
    private boolean captionsVisible = captionsAvailable;
    private ImageCache mediaCache = null;
    
	/**
	 * Out-of-range positions yield an empty path, which every caller checks before touching
	 * assets.
	 */
	private String getPhotoAssetPath(int position) {
        String[] files = getResources().getStringArray(
        		R.array.Gallery67331_photo_files);
		if ((position >= 0) && (position < files.length) &&
				(files[position] != "")) {
			return "Gallery67331/gallery_0/" + files[position];
		} else {

			return "";
		}
	}	

	private Uri saveToPictures(int position, boolean wallpaper) {
		String assetPath = getPhotoAssetPath(position);
		
		if (assetPath != "") {
			Uri sourceUri = Uri.parse(assetPath);
			if (sourceUri != null) {
				String fileKey = sourceUri.getLastPathSegment();
				// The asset file name must contain a dot; lastIndexOf would give -1 and substring
				// would throw.
				String ext = fileKey.substring(fileKey.
						lastIndexOf("."));
				String baseFileName = null;
				String fileNameExt = null;
				
				if (wallpaper) {
					if ((fileKey != null) && !"".equals(fileKey)) {
						fileNameExt = fileKey.substring(
								fileKey.lastIndexOf("."));
						baseFileName = "wallpaper";						
					} else {
						baseFileName = "wallpaper";
						fileNameExt = ".jpg";
					}
				} else {
					if ((fileKey != null) && !"".equals(fileKey)) {
						baseFileName = fileKey;
						fileNameExt = ext;
					} else {
						baseFileName = "image";
						fileNameExt = ".jpg";
					}
				}
				
				File deviceStorageRoot;
				
				// API 8 and later use the public Pictures directory; older releases build the same
				// path under the external storage root by hand.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					deviceStorageRoot =
							new File(Environment.
									getExternalStoragePublicDirectory(
											Environment.
												DIRECTORY_PICTURES),
									File.separator + "Green Wallpapers");
				} else {
					deviceStorageRoot = new File(
							Environment.getExternalStorageDirectory() +
							File.separator + "Pictures" +
							File.separator + "Green Wallpapers");
				}
				
				// The mkdirs result is not checked; a folder that could not be made surfaces later
				// as an IOException from the copy.
				if (!deviceStorageRoot.exists()) {
					deviceStorageRoot.mkdirs();
				}
				
				String uniqueStoragePathUri = null;
				
				String storagePath =
						deviceStorageRoot.getAbsolutePath();
				
				if (storagePath != null) {
					uniqueStoragePathUri =
							Gallery67331_Content.uniqueFileUri(
									storagePath, baseFileName,
									fileNameExt);
				}
				
				Uri imageUri = null;
				File newFile = null;
				
				if (uniqueStoragePathUri != null) {
					imageUri = Uri.parse(uniqueStoragePathUri);					
					
					if (imageUri != null) {
						newFile = new File(imageUri.getPath());
					}
				} else {
					imageUri = null;
				}
				
				// A failed copy removes what was written, tells the user and returns null.
				if (newFile != null) {
					try {
						AssetFileDescriptor fd =
								getResources().getAssets().openFd(
										assetPath);
						Gallery67331_Content.copyAssetToFile(fd,
								newFile);
						// The scan request lets the copy enter the media store, which
						// getMediaStoreUri later queries by path.
						sendBroadcast(new Intent(
								Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
								imageUri));
					} catch (IOException e) {
						e.printStackTrace();
						newFile.delete();
						imageUri = null;
						Toast.makeText(this, R.string.failed_to_set_wallpaper,
								Toast.LENGTH_LONG).show();
					}
				}
				
				return imageUri;
			}
		}
		
		return null;		
	}
	
	/**
	 * Finds the image row whose DATA column equals the file's absolute path and returns its
	 * content URI, e.g. id 42 gives the external images URI with "/42" appended. If no row exists
	 * yet, for example because the scan has not finished, but the file exists, a row with that
	 * path is inserted and its URI returned; a missing file gives null. The cursor is closed on
	 * every path.
	 */
	private static Uri getMediaStoreUri(Context context,
			File file) {
		String path = file.getAbsolutePath();
		Cursor cur = context.getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID }, 
				MediaStore.Images.Media.DATA + "=? ",
				new String[] { path }, null);
		try {
			if ((cur != null) && cur.moveToFirst()) {
				int id = cur.getInt(cur.getColumnIndex(
						MediaStore.Images.Media._ID));
				Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				return Uri.withAppendedPath(baseUri, "" + id);
			} else if (file.exists()) {
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.DATA, path);
				return context.getContentResolver().insert(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						values);
			} else {
				return null;
			}
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
	}
	
	private static String uniqueFileUri(String directorySpec,
			String baseFileName, String extension) {
		String fileName = baseFileName + extension;
		File file = new File(directorySpec, fileName);
		int index = 0;
		
		// If a file of this name exists, keep trying until
		// we find one that doesn't
		while (file.exists()) {
			index += 1;
			fileName = baseFileName + index + extension;
			file = new File(directorySpec, fileName);
		}
		
		// Return a file:// URI
		return "file://" + directorySpec + File.separator + fileName;
	}
	
	/**
	 * Holds the request code used from the rationale dialog; it must match case 2 in
	 * onRequestPermissionsResult.
	 */
	private int permissionRequestCode;

	/**
	 * With write permission already granted, the wallpaper is set for the current page at once;
	 * otherwise permission is requested, after a rationale dialog when the system asks for one,
	 * and onRequestPermissionsResult continues with setAsWallpaper on grant.
	 */
	private void ensureStoragePermission() {
		permissionRequestCode = 2;

		if (ContextCompat.checkSelfPermission(
						this,
						Manifest.permission.WRITE_EXTERNAL_STORAGE)
					== PackageManager.PERMISSION_GRANTED) {
			setAsWallpaper(pager.getCurrentItem());
		} else {
			if (ActivityCompat.shouldShowRequestPermissionRationale(
					this,
					Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				DialogInterface.OnClickListener listener =
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						// The cancel button shares this listener, so only the positive button
						// triggers the request.
						if (which == DialogInterface.BUTTON_POSITIVE) {
							ActivityCompat.requestPermissions(
									Gallery67331_Content.this,
									new String[] {
											Manifest.permission.
												WRITE_EXTERNAL_STORAGE },
									permissionRequestCode);
						}
					}
				};
				String msg = this.getString(
						R.string.file_save_permission_request);
				showPermissionRationale(msg, listener);
			} else {
				ActivityCompat.requestPermissions(
						this,
						new String[] {
								Manifest.permission.
									WRITE_EXTERNAL_STORAGE },
						2);
			}
		}
	}
	
    /**
     * Positions outside the adapter are ignored, such as position + 1 on the last page during a
     * scroll.
     */
    private void updateFragment(int position, boolean showCaptions,
    		boolean animated) {
        if ((position >= 0) && (position < adapter.getCount())) {
            PhotoViewerFragment fragment =
                    (PhotoViewerFragment)adapter.instantiateItem(pager,
                            position);

            if (fragment != null) {
                fragment.setCaptionVisible(showCaptions, animated);
            }
        }
    }	
	
	/**
	 * Copies the asset stream to the file in 8 KB chunks; read, write and close errors are logged
	 * and rethrown, and saveToPictures then deletes the partial file.
	 */
	private static void copyAssetToFile(AssetFileDescriptor assetFD,
			File file) throws IOException{
		InputStream in = null;
	    OutputStream out = null;
        try {
        	byte[] buffer = new byte[8192];
            int n;
            in = new BufferedInputStream(
            		assetFD.createInputStream());
            out = new BufferedOutputStream(
            		new FileOutputStream(file));

            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
        	// The output is closed even when closing the input throws.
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
        	} catch (IOException e2) {
        		e2.printStackTrace();
        		throw e2;
        	}
        }
	}
	
	/**
	 * Accepts null so callers can pass a stream that was never opened.
	 */
	private static void closeQuietly(Closeable stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				// Nothing more to release
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// Nothing to do
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
        // Both the page leaving view and the one entering it are updated while dragging, so each
        // shows the current caption state.
        updateFragment(position, captionsVisible, false);
        updateFragment(position + 1, captionsVisible, false);
	}

	@Override
	public void onPageSelected(int position) {
	    pager.activeView = null;
        updateFragment(position, captionsVisible, false);
	}
	
	@Override
	protected int getDetailOverridesResId() {
		int res = super.getDetailOverridesResId();
		
		// Use the pinned variant of the unpinned detail styles
		if (res == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
			res = R.style.DetailOverrides_PinnedWithBackgroundImage;
		} else if (res == R.style.DetailOverrides_UnpinnedNoImage) {
			res = R.style.DetailOverrides_PinnedNoImage;
		}
		
		return res;
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}
	
	/**
	 * Both buttons report to the same listener, which tells them apart by the which argument.
	 */
	private void showPermissionRationale(String text,
	        DialogInterface.OnClickListener positiveOnClickListener) {
	    AlertDialog.Builder builder =
	            new AlertDialog.Builder(this);
	    builder.setMessage(text)
	            .setPositiveButton(android.R.string.ok, positiveOnClickListener)
	            .setNegativeButton(android.R.string.cancel, positiveOnClickListener);
	    AlertDialog dialog = builder.create();
	    dialog.show();
	}
	
    /**
     * Copies the asset into the app's private files directory under a millisecond timestamp name
     * that keeps the extension, then exposes it through the file provider whose authority is the
     * package name plus ".provider", granting read access to the receiving app. Returns null when
     * sharing is off, the position has no asset, or any exception occurs during the copy or URI
     * lookup; copied files are not removed here.
     */
    private Intent buildShareIntent(int position) {
    	
    	if (shareEnabled) {
	        Intent shareIntent = new Intent(Intent.ACTION_SEND);
	        shareIntent.setType("image/*");

	        String assetName = getPhotoAssetPath(position);
	        
	        if (assetName != "") {
	
	            String assetExtension = assetName.substring(
	            		assetName.lastIndexOf("."));
	            
	            String fileName = System.currentTimeMillis() +
	                    assetExtension;
	            File file = new File(getFilesDir(), fileName);
	            InputStream in = null;
	            FileOutputStream out = null;
	
	            try {
	                in = getAssets().open(assetName);
	
	                byte[] buffer = new byte[1024];
	                int bytesRead;
	                out = new FileOutputStream(file);
	
	                // The loop ends when read returns 0 or -1.
	                while ((bytesRead = in.read(buffer, 0, 1024))
	                        > 0) {
	                    out.write(buffer, 0, bytesRead);
	                }
	
	                // Streams are closed and nulled on success, so the catch block only closes
	                // what is still open.
	                out.close();
	                out = null;
	                in.close();
	                in = null;
	
	                Uri fileUri = FileProviderWrapper.getUriForFile(
	                		this.getApplicationContext(),
	                            getPackageName() +
	                            ".provider", file);
	                shareIntent.addFlags(
	                        Intent.FLAG_GRANT_READ_URI_PERMISSION);
	                shareIntent.putExtra(Intent.EXTRA_STREAM,
	                        fileUri);
	            } catch (Exception ex) {
	                closeQuietly(in);
	                closeQuietly(out);
	                return null;
	            }
	        } else {
	        	shareIntent = null;
	        }
	        
	        return shareIntent;
    	} else {
    		return null;
    	}
    }
    
    private Intent createShareChooser(int position) {
    	if (shareEnabled) {
	        Intent shareIntent = buildShareIntent(position);
	        
	        if (shareIntent != null) {
	            shareIntent = Intent.createChooser(shareIntent,
	                    getString(R.string.share_using));
	        }
	        
	        return shareIntent;
    	} else {
    		return null;
    	}
    }
    
    /**
     * On Gingerbread and later, or when FallbackHelper prefers the set-as intent, the photo goes
     * through setAsPicture; otherwise the asset is streamed straight to WallpaperManager, with
     * wallpaperPending raised first so the receiver toasts on success.
     */
    private void setAsWallpaper(int position) {
    	if (wallpaperEnabled) {
	        // Older devices set the wallpaper directly unless the
	        // chooser is preferred
	        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) ||
	        		(FallbackHelper.useSetAsIntent())) {
	        	setAsPicture(position);
	        } else {
	        	String assetPath = getPhotoAssetPath(position);
	        	if (assetPath != "") {
	        		InputStream in = null;
	        		try {
	        			wallpaperPending = true;
	        			in = getResources().getAssets().open(assetPath);
	        			WallpaperManager manager =
	        					WallpaperManager.getInstance(this);
	        			manager.setStream(in);
	        			AnalyticsTracker.logEventWithLabel("Photo",
	        					"Set as wallpaper", assetPath);
	        			AnalyticsTracker.logEvent("Photo",
	        					"Set as wallpaper");
	        		} catch (IOException e) {
	        			wallpaperPending = false;
	        			Toast.makeText(this,
	        					R.string.failed_to_set_wallpaper,
	        					Toast.LENGTH_LONG).show();
	        		} finally {
	        			closeQuietly(in);
	        		}
	        	}
	        }
    	}
    }
    
	/**
	 * Saves a copy into Pictures, resolves its media store URI and offers an ACTION_ATTACH_DATA
	 * chooser with read and write grants. If no activity can take the chooser, FallbackHelper is
	 * started when available; otherwise the asset is streamed to WallpaperManager as in
	 * setAsWallpaper.
	 */
	private void setAsPicture(int position) {
    	if (wallpaperEnabled) {
	        String assetPath = getPhotoAssetPath(position);
	        if (assetPath != "") {
	        	
	        	// saveToPictures returns null when the copy failed, and has told the user.
	        	Uri mediaUri = saveToPictures(position, wallpaperEnabled);
	        	mediaUri = mediaUri == null ? null : getMediaStoreUri(this,
	        			new File(mediaUri.getPath()));
	        	
	        	if (mediaUri != null) {
		            Intent intent = new Intent(
		            		Intent.ACTION_ATTACH_DATA);
		            intent.setDataAndType(mediaUri, "image/*");
		            intent.putExtra("mimeType", "image/*");
		            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
		            		| Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		            
		            Intent chooser = Intent.createChooser(intent,
		            		getString(R.string.set_as_chooser_title));
		
		            chooser.addFlags(
		                    Intent.FLAG_ACTIVITY_NEW_TASK);
		
		            AnalyticsTracker.logEventWithLabel("Photo",
		            		"Set picture as", assetPath);
		            AnalyticsTracker.logEvent("Photo",
		            		"Set picture as");
		            
		            try {
		            	startActivity(chooser);
		            } catch (ActivityNotFoundException e) {
		            	if (FallbackHelper.isAvailable()) {
		            		FallbackHelper.start(this);
		            	} else {
	        		    	try {
	        		    		if (assetPath != "") {
	        		    			InputStream in = null;
	        		    			try {
	        		    				wallpaperPending = true;
	        		    				in =
	        		    						getResources().getAssets().open(
	        		    								assetPath);
	        		    				WallpaperManager manager =
	        		    						WallpaperManager.getInstance(this);
	        		    				manager.setStream(in);
	        		    				AnalyticsTracker.logEventWithLabel("Photo",
	        		    						"Set as wallpaper", assetPath);
	        		    				AnalyticsTracker.logEvent("Photo",
	        		    						"Set as wallpaper");
	        		    			} catch (IOException ex) {
	        		    				wallpaperPending = false;
	        		    				Toast.makeText(this,
	        		    						R.string.failed_to_set_wallpaper,
	        		    						Toast.LENGTH_LONG).show();
	        		    			} finally {
	        		    				closeQuietly(in);
	        		    			}
	        		    		}
	        		    	} catch (NullPointerException ex2) {
	    		    			// Ignored
	    		    		}
		            	}
		            }
	        	}
	        }
    	}
    }
	
	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery67331_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo";
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Group ids match onCreateContextMenu: 1 sets the wallpaper after the permission check, 3
	 * shares; group 2 is consumed without action.
	 */
	@Override
    public boolean onContextItemSelected(MenuItem item) {
        int position = pager.getCurrentItem();
        
        if (position != -1) {
    		switch (item.getGroupId()) {
            case 1:
                if (wallpaperEnabled) {
                	ensureStoragePermission();
                }
                break;

            case 2:
                break;

            case 3:
                if (shareEnabled) {
                	Intent shareIntent = createShareChooser(position);

                    if (shareIntent != null) {
                        startActivity(shareIntent);
                    }
                }
                break;

            default:
                return super.onContextItemSelected(item);
            }

            return true;
        } else {
        	return super.onContextItemSelected(item);
        }
    }

	/**
	 * Caption state is restored, defaulting to visible when the key is missing, before the adapter
	 * exists, so the first pages get it. The receiver registered here is unregistered in
	 * onDestroy.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery67331_activity_title);
        
        captionsVisible = (savedInstanceState != null) ?
        		savedInstanceState.getBoolean("CaptionState", true) :
        		captionsAvailable;
					
		mediaCache = ImageCache.getInstance(this);			
        
		IntentFilter filter = new IntentFilter(
				Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, filter);
		
        adapter = new PhotoPagerAdapter(getSupportFragmentManager());
        
        pager = (PhotoViewPager)findViewById(
        		R.id.pager);
        
        // A 16 dp gap between pages, converted to pixels for the current display density.
        pager.setPageMargin((int)TypedValue.applyDimension(
        		TypedValue.COMPLEX_UNIT_DIP, 16,
        		getResources().getDisplayMetrics()));
        
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(this);
        
        if (restorePosition) {
	        int position = -1;
	        Bundle extras = this.getIntent().getExtras();
	        if (extras != null) {
	        	position = extras.getInt("index_position", -1);
	        }
	        // A missing extra or -1 keeps the first page; the jump is not animated.
	        if (position != -1) {
	        	pager.setCurrentItem(position, false);
	        }
        }
        
		LinearLayout adLayout = (LinearLayout)findViewById(
				R.id.contentAdLayout);
		
		AdBannerLoader.loadBanner(this, adLayout,
				AdConfig.Placement.CONTENT);
	}

	@Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Context menu shown on long-press of a photo
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        // Group ids 1 and 3 are what onContextItemSelected switches on.
        if (wallpaperEnabled)
        	menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        if (shareEnabled)
        	menu.add(3, 0, 0, R.string.photo_context_menu_share);
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
        	if (!captionsAvailable) {
        		menu.removeItem(R.id.captions);
        	}
        	if (!wallpaperEnabled) {
        		menu.removeItem(R.id.set_as_wallpaper);
        	}
        }
		
        // The share item is added at runtime as an always-shown action with an icon, not taken
        // from the inflated menu.
        if (shareEnabled) {
        	MenuItem item = menu.add(Menu.NONE, R.id.share, Menu.NONE,
            		R.string.options_menu_share);        	
        	if (item != null) {
        		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        		item.setIcon(R.drawable.ic_share_black_24dp);
        	}
        }
		
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
        
		LinearLayout adLayout =
                (LinearLayout)findViewById(R.id.contentAdLayout);

        AdBannerLoader.loadBanner(this, adLayout, AdConfig.Placement.CONTENT);
	}
	
	@Override
	protected boolean isDetailActivity() {
		return true;
	}

	@Override
	protected boolean isParentReachable() {
		return Gallery67331_Content.parentResolver.isReachable(this, "material");
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(
				R.array.activity_000_classes);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		unregisterReceiver(wallpaperReceiver);
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.set_as_wallpaper:
            	ensureStoragePermission();
                return true;
                
            // The current page animates its caption change; other cached pages switch without
            // animation, and pages not yet built get the flag when getItem creates them.
            case R.id.captions:
                captionsVisible = !captionsVisible;
                int position = pager.getCurrentItem();
                updateFragment(position, captionsVisible, true);
                

                for (int i = 0; i < adapter.getCount(); ++i) {
                    WeakReference<Fragment> fragRef =
                    		adapter.fragmentCache.get(i);
                    PhotoViewerFragment fragment =
                    		(PhotoViewerFragment)(fragRef != null ?
                    				fragRef.get() : null);

                    if ((i != position) && (fragment != null)) {
                        fragment.setCaptionVisible(captionsVisible, false);
                    }
                }
                return true;
            case R.id.share:
            	Intent shareIntent = createShareChooser(
            			pager.getCurrentItem());
            	// createShareChooser returns null when the copy fails; then nothing is started.
            	if (shareIntent != null) {
            		startActivity(shareIntent);
            	}
            	return true;
            	            	
            default:
                return super.onOptionsItemSelected(item);
        }
    }
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		switch (requestCode) {
		// Empty results, as from a cancelled request, leave the wallpaper unchanged.
		case 2:
			if ((grantResults.length > 0) && 
					(grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
				setAsWallpaper(pager.getCurrentItem());
			}
			break;

		default:
			super.onRequestPermissionsResult(requestCode, permissions,
					grantResults);
			break;
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // "CaptionState" is the same key written in onSaveInstanceState and read in onCreate.
            captionsVisible = savedInstanceState
            		.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState != null) {
            outState.putBoolean("CaptionState", captionsVisible);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_main);
	}

}

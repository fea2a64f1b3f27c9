/*
 * Maps files to icon resources and decodes thumbnails for them. Icon lookups go through two static
 * extension-keyed tables, one for list view and one for grid view. The tables are filled once in
 * the static initializer and only read afterwards, with file-category switches from AppSettings as
 * the fallback. getThumbnailDrawable ties these together: it classifies a path with FileUtils,
 * decodes images directly, and routes other files to the APK icon, an archive icon or the
 * extension tables. Album art is read from the media store's album-art URIs, and the sample-size
 * helpers turn decoded bounds into a power-of-two or multiple-of-eight downscale factor.
 */
package com.belvatix.a.thumbs;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.belvatix.common.config.AppSettings;
import com.belvatix.xd.coredata.ViewMode;
import com.belvatix.xd.vfs.FileCategory;
import com.belvatix.xd.vfs.FileInfo;
import com.belvatix.xd.vfs.FileUtils;
import com.belvatix.xd.vfs.util.ExtensionUtils;
import com.ln.wenjianguanli.R;

import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class ThumbnailLoader {

	/**
	 * List-mode icon ids keyed by lowercase dotted extension. Lookups are exact string matches, so
	 * ".PDF" finds nothing. Several keys share one icon, for example .doc and .docx.
	 */
	private static HashMap<String, Integer> iconsByExtension = new HashMap<String, Integer>();
	/**
	 * Grid-mode counterpart with the same fifteen keys, pointing at the ...1_img variants.
	 */
	private static HashMap<String, Integer> gridIconsByExtension = new HashMap<String, Integer>();

	static {		
		// List mode icons
        iconsByExtension.put(".ai", R.drawable.ai_img);
        iconsByExtension.put(".bmp", R.drawable.bmp_img);
        iconsByExtension.put(".cdr", R.drawable.cdr_img);
        iconsByExtension.put(".doc", R.drawable.doc_img);
        iconsByExtension.put(".docx", R.drawable.doc_img);
        iconsByExtension.put(".epub", R.drawable.epub_img);
        iconsByExtension.put(".html", R.drawable.html_img);
        iconsByExtension.put(".pdf", R.drawable.pdf_img);
        iconsByExtension.put(".ppt", R.drawable.ppt_img);
        iconsByExtension.put(".pptx", R.drawable.ppt_img);
        iconsByExtension.put(".psd", R.drawable.psd_img);
        iconsByExtension.put(".txt", R.drawable.txt_img);
        iconsByExtension.put(".umd", R.drawable.umd_img);
        iconsByExtension.put(".xls", R.drawable.xls_img);
        iconsByExtension.put(".xlsx", R.drawable.xls_img);
     
        // Grid mode icons
        gridIconsByExtension.put(".ai", R.drawable.ai1_img);
        gridIconsByExtension.put(".bmp", R.drawable.bmp1_img);
        gridIconsByExtension.put(".cdr", R.drawable.cdr1_img);
        gridIconsByExtension.put(".doc", R.drawable.doc1_img);
        gridIconsByExtension.put(".docx", R.drawable.doc1_img);
        gridIconsByExtension.put(".epub", R.drawable.epub1_img);
        gridIconsByExtension.put(".html", R.drawable.html1_img);
        gridIconsByExtension.put(".pdf", R.drawable.pdf1_img);
        gridIconsByExtension.put(".ppt", R.drawable.ppt1_img);
        gridIconsByExtension.put(".pptx", R.drawable.ppt1_img);
        gridIconsByExtension.put(".psd", R.drawable.psd1_img);
        gridIconsByExtension.put(".txt", R.drawable.txt1_img);
        gridIconsByExtension.put(".umd", R.drawable.umd1_img);
        gridIconsByExtension.put(".xls", R.drawable.xls1_img);
        gridIconsByExtension.put(".xlsx", R.drawable.xls1_img);
    }

	public static int getTypeIconRes(Context context, String filePath) {
		// Only Picture, Audio, Video and Apk get their own icon here; every other category,
		// Document and Archive included, keeps other_img.
		FileCategory fc = AppSettings.getInstance(context).getFileCategory(filePath);
		int r = R.drawable.other_img;
		switch (fc) {
		case Picture:
			r = R.drawable.img_img;
			break;
		case Audio:
			r = R.drawable.music_img;
            break;
		case Video:
			r = R.drawable.video_img;
			break;
		case Apk:
			r = R.drawable.desktop_lancuher_apk;
			break;
		default:
			break;
		}
		return r;
	}
	
    /**
     * The extension is used as a dotted key such as ".pdf". Any viewMode
     * other than GRID or LIST, including null, gives -1, which is not a resource id.
     */
    public static int getIconResource(Context context,String extension,ViewMode viewMode) {
    	if (viewMode == ViewMode.GRID) {
			if (gridIconsByExtension.containsKey(extension)) {
				return gridIconsByExtension.get(extension);
			}
			return R.drawable.other1_img;
		} else if (viewMode == ViewMode.LIST) {
			if (iconsByExtension.containsKey(extension)) {
				return iconsByExtension.get(extension);
			}
			// A list-mode miss falls back to a category icon, passing the extension string as the
			// path argument, whereas getIconForExtension falls back to other_img.
			return getTypeIconRes(context, extension);
		} else {
			return -1;
		}
	}
    
    // Rounds the sample ratio up to a power of 2 when it is at most 8, else to a multiple of 8.
    public static int computeInSampleSize(BitmapFactory.Options options,int minSideLength, int maxNumOfPixels) {
        int initialSize = computeSampleRatio(options, minSideLength,
                maxNumOfPixels);

        int roundedSize;
        // Example: a ratio of 5 doubles 1, 2, 4, 8 and gives 8; a ratio of 0 or 1 leaves 1.
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            // Example: 10 becomes (10 + 7) / 8 * 8 = 16, while 16 stays 16.
            roundedSize = (initialSize + 7) / 8 * 8;
        }

        return roundedSize;
    }
    
    /**
     * Unlike getIconResource, this takes the extension without its dot and adds the dot before
     * lookup, so "pdf" matches ".pdf". A list-mode miss gives other_img, and any other view mode
     * gives -1.
     */
    public static int getIconForExtension(String extension, ViewMode viewMode) {
        if (viewMode == ViewMode.GRID) {
            if (gridIconsByExtension.containsKey("." + extension)) {
                return gridIconsByExtension.get("." + extension);
            }
            return R.drawable.other1_img;
        } else if (viewMode == ViewMode.LIST) {
    	    if (iconsByExtension.containsKey("." + extension)) {
    	        return iconsByExtension.get("." + extension);
            }   	    	
    	    return R.drawable.other_img;
    	} else {
    		return -1;
        }

    }
    
    private static Bitmap loadAlbumArt(Context context,long songId, long albumId) {
        Uri uri = null;
        ParcelFileDescriptor pfd = null;

        // At least one id must be non-negative. A negative album id selects the per-song album-art
        // URI; otherwise the album URI built from albumArtUri is used.
        if (albumId < 0 && songId < 0) {
            throw new IllegalArgumentException("Must specify an album or a song id");
        }

        try {
            if (albumId < 0) {
                uri = Uri.parse("content://media/external/audio/media/"
                        + songId + "/albumart");
                pfd = context.getContentResolver().openFileDescriptor(uri,
                        "r");
                if (pfd != null) {
                    FileDescriptor fd = pfd.getFileDescriptor();
                    return BitmapFactory.decodeFileDescriptor(fd);
                }
            } else {
                uri = ContentUris.withAppendedId(albumArtUri, albumId);
                pfd = context.getContentResolver().openFileDescriptor(uri,
                        "r");
                if (pfd != null) {
                    FileDescriptor fd = pfd.getFileDescriptor();
                    return BitmapFactory.decodeFileDescriptor(fd);
                }
            }
        } catch (FileNotFoundException ex) {
        } finally {
            // The bitmap is decoded by then, so the descriptor is closed on every path.
            try {
                if (pfd != null) {
                    pfd.close();
                }
            } catch (IOException ex) {
            }
        }
        // Reached when the file is not found or the resolver returns no descriptor.
        return null;
    }
    
    /**
     * Default decode options shared by every call, so album art from getThumbnail is decoded at
     * full size with no sampling.
     */
    private static final BitmapFactory.Options sBitmapOptions = new BitmapFactory.Options();
    private static final Uri albumArtUri = Uri.parse("content://media/external/audio/albumart");
    
    public static Bitmap getThumbnail(Context context,long song_id, long album_id, boolean allowdefalt) {
        // Without an album id only the per-song art is tried, and null comes back when the song id
        // is also negative or nothing decodes.
        if (album_id < 0) {
            if (song_id >= 0) {
                Bitmap bm = loadAlbumArt(context,song_id, -1);
                if (bm != null) {
                    return bm;
                }
            }
            return null;
        }
        ContentResolver res = context.getContentResolver();
        Uri uri = ContentUris.withAppendedId(albumArtUri, album_id);
        if (uri != null) {
            InputStream in = null;
            // The album-art stream is tried first. A FileNotFoundException moves to loadAlbumArt,
            // which opens the same album URI as a file descriptor because album_id is non-negative
            // here.
            try {
                in = res.openInputStream(uri);
                return BitmapFactory.decodeStream(in, null,sBitmapOptions);
            } catch (FileNotFoundException ex) {
                Bitmap bm = loadAlbumArt(context,song_id, album_id);
                if (bm != null) {
                    // A decoded bitmap with no known config is copied into RGB_565 so that it has
                    // a definite pixel format.
                    if (bm.getConfig() == null) {
                        bm = bm.copy(Bitmap.Config.RGB_565, false);
                        if (bm == null && allowdefalt) {
                            return null;
                        }
                    }
                } else if (allowdefalt) {
                    return null;
                }
                return bm;
            } finally {
                // Runs after either the decode or the fallback, so the stream is closed whichever
                // path returns.
                try {
                    if (in != null) {
                        in.close();
                        in = null;
                    }
                } catch (IOException ex) {
                }
            }
        }
        return null;
    }
    /**
     * Returns the desktop launcher icon resource for the file's category.
     * @param filePath the file's path
     * @return the matching icon resource, or the generic one if no category matches
     */
    public static int getDesktopIconRes(Context context, String filePath) {
	       FileCategory fc = AppSettings.getInstance(context).getFileCategory(filePath);
	        // Unlike getTypeIconRes, Document and Archive get icons here; any other category keeps
	        // the generic launcher icon.
	        int r = R.drawable.desktop_lancuher_other;
	        switch (fc) {
	        case Document:
	            r = R.drawable.desktop_lancuher_doc;
	            break;
	        case Picture:
	            r = R.drawable.desktop_lancuher_image;
	            break;
	        case Audio:
	            r = R.drawable.desktop_lancuher_audio;
	            break;
	        case Video:
	            r = R.drawable.desktop_lancuher_video;
	            break;
	        case Archive:
	            r = R.drawable.desktop_lancuher_archive;
	            break;
	        case Apk:
	            r = R.drawable.desktop_lancuher_apk;
	            break;
	        default:
	            break;
	        }
	        return r;
    }
    
    /*
     * Compute the sample size as a function of minSideLength
     * and maxNumOfPixels.
     * minSideLength is used to specify that minimal width or height of a
     * bitmap.
     * maxNumOfPixels is used to specify the maximal size in pixels that is
     * tolerable in terms of memory usage.
     *
     * Both maxNumOfPixels and minSideLength can be passed in as -1
     * which indicates no care of the corresponding constraint.
     */
    private static int computeSampleRatio(BitmapFactory.Options options,
            int minSideLength, int maxNumOfPixels) {
        // Reads the bitmap's bounds, so the options must already hold outWidth and outHeight, as
        // they do after a decode with inJustDecodeBounds set.
        int w = options.outWidth;
        int h = options.outHeight;

        // lowerBound is the smallest ratio that keeps the pixel count within the budget.
        // upperBound is the largest ratio that keeps both sides at or above minSideLength, and it
        // is capped at 128 when that limit is off.
        int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math
                .sqrt((double) w * h / maxNumOfPixels));
        int upperBound = (minSideLength == -1) ? 128 :
            (int) Math.min(Math.floor((double) (w) / minSideLength),
                        Math.floor((double) (h) / minSideLength));

        if (upperBound < lowerBound) {
            // return the larger one when there is no overlapping zone.
            return lowerBound;
        }

        // Example: a 4000x3000 bitmap with maxNumOfPixels 1000000 gives lowerBound ceil(sqrt(12))
        // = 4. With minSideLength 500, upperBound is min(8, 6) = 6, and 6 is returned. With
        // minSideLength 1000, upperBound is min(4, 3) = 3, which is below 4, so 4 is returned by
        // the check above.
        if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
            return 1;
        } else if (minSideLength == -1) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }

	public static android.graphics.drawable.Drawable getThumbnailDrawable(Context cxt,String filePath,ViewMode viewMode) {
        if (!TextUtils.isEmpty(filePath)) {
            // A non-null FileInfo routes by media type. Image files are decoded at full size and
            // copied to RGB_565, and a failed decode or any other type falls through to other_img
            // at the end.
            FileInfo info = FileUtils.getFileType(filePath);
            if (info != null) {
            	if (FileUtils.isAudioFileType(info.fileType)) {
            		return cxt.getResources().getDrawable(R.drawable.music_img);
            	} else if (FileUtils.isImageFileType(info.fileType)) {
            		Bitmap bmp = BitmapFactory.decodeFile(filePath);
            		if (bmp != null) {
                        Bitmap b565 = bmp.copy(Bitmap.Config.RGB_565,false);
                        return new BitmapDrawable(cxt.getResources(), b565);
            		}
				} else if (FileUtils.isVideoFileType(info.fileType)) {
					return cxt.getResources().getDrawable(R.drawable.video_img);
				}
            } else {
            	// Without FileInfo the extension decides, compared without its dot. APKs use their
            	// own icon, and archive suffixes are matched case-sensitively against the full
            	// path.
            	String fileName = ExtensionUtils.getFileName(filePath);
            	String extension = ExtensionUtils.getExtension(fileName);
            	if (!TextUtils.isEmpty(extension)) {
            		if ("apk".equals(extension)) {
            			return ExtensionUtils.getApkIcon(cxt, filePath);
            		} else if (filePath.endsWith(".zip") 
            				|| filePath.endsWith(".7z")
            				|| filePath.endsWith(".gz")
            				|| filePath.endsWith(".rar")
            				|| filePath.endsWith(".tar")) {
            			return cxt.getResources().getDrawable(R.drawable.desktop_lancuher_archive);
					} else {
						// getIconForExtension adds the dot itself, so the undotted extension is
						// passed as it is.
						int iconReid = ThumbnailLoader.getIconForExtension(extension, viewMode);
						return cxt.getResources().getDrawable(iconReid);
					}
				}
			}	
        } 
		// Reached for an empty path, a missing extension, or any branch above that returned
		// nothing.
		return cxt.getResources().getDrawable(R.drawable.other_img);
	}
}

/*
 * Maps file extensions to a media type number and a MIME string through one static table, filled
 * when the class loads. getFileType takes the extension from a path through ExtensionUtils and
 * looks it up. The three is...FileType checks test a type number against the constants.
 */
package com.belvatix.xd.vfs;

import com.belvatix.xd.vfs.util.ExtensionUtils;

import java.util.HashMap;

/**
 * Tells audio, video and image files by their extension.
 */
public final class FileUtils {
	public static final int TYPE_AUDIO = 1;
	public static final int TYPE_VIDEO = 2;
	public static final int TYPE_IMAGE = 3;

	private static final HashMap<String, FileInfo> TYPES = new HashMap<String, FileInfo>();

	static {
		// Extensions here must be lower case, because lookups use the lower-cased extension. An
		// extension listed twice keeps its later entry.
		add(TYPE_AUDIO, "audio/mpeg", "mp3");
		add(TYPE_AUDIO, "audio/x-wav", "wav");
		add(TYPE_AUDIO, "audio/ogg", "ogg");
		add(TYPE_AUDIO, "audio/aac", "aac");
		add(TYPE_AUDIO, "audio/flac", "flac");
		add(TYPE_AUDIO, "audio/mp4", "m4a");
		add(TYPE_AUDIO, "audio/amr", "amr");
		add(TYPE_AUDIO, "audio/x-ms-wma", "wma");
		add(TYPE_AUDIO, "audio/midi", "mid", "midi");
		add(TYPE_VIDEO, "video/mp4", "mp4", "m4v");
		add(TYPE_VIDEO, "video/3gpp", "3gp");
		add(TYPE_VIDEO, "video/x-msvideo", "avi");
		add(TYPE_VIDEO, "video/x-matroska", "mkv");
		add(TYPE_VIDEO, "video/quicktime", "mov");
		add(TYPE_VIDEO, "video/x-ms-wmv", "wmv");
		add(TYPE_VIDEO, "video/x-flv", "flv");
		add(TYPE_VIDEO, "application/vnd.rn-realmedia-vbr", "rmvb", "rm");
		add(TYPE_VIDEO, "video/webm", "webm");
		add(TYPE_VIDEO, "video/mpeg", "mpg", "mpeg");
		add(TYPE_IMAGE, "image/jpeg", "jpg", "jpeg");
		add(TYPE_IMAGE, "image/png", "png");
		add(TYPE_IMAGE, "image/gif", "gif");
		add(TYPE_IMAGE, "image/bmp", "bmp");
		add(TYPE_IMAGE, "image/webp", "webp");
	}

	private static void add(int type, String mime, String... extensions) {
		for (String ext : extensions) {
			// Each extension gets its own FileInfo with the shared type and MIME, so "jpg" and
			// "jpeg" both map to image/jpeg.
			TYPES.put(ext, new FileInfo(type, mime));
		}
	}

	private FileUtils() {
	}

	/**
	 * The media type of the path's extension (case is ignored), or null when it is not audio,
	 * video or an image.
	 */
	public static FileInfo getFileType(String path) {
		// A path without a listed extension finds no entry, so the result is null. "/a/Clip.MKV"
		// gives "mkv" and the video entry.
		return TYPES.get(ExtensionUtils.getExtension(path));
	}

	public static boolean isAudioFileType(int fileType) {
		return fileType == TYPE_AUDIO;
	}

	public static boolean isVideoFileType(int fileType) {
		return fileType == TYPE_VIDEO;
	}

	public static boolean isImageFileType(int fileType) {
		return fileType == TYPE_IMAGE;
	}
}

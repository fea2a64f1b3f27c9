/*
 * Plain list of file kinds, with no data or behavior of its own.
 */
package com.belvatix.xd.vfs;

/**
 * The kind of a file, told by its extension.
 */
public enum FileCategory {
	Ebook, Picture, Audio, Video, Other, Archive, Document, Apk
}

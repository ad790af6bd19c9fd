/*
 * Constant extension lists in two groups. The first group sorts files by how they are opened, and
 * FILE_EXT_ARRAY gathers all nine of those lists into one table. The second group picks a file's
 * icon.
 */
package com.taltevo.android.oa.filemanager.utils;

/**
 * The file extensions (lower case, with the dot) the file manager can open, by how it opens them,
 * and the ones that pick each file icon.
 */
public interface IFileManagerSupportExt {

    String[] FILE_EXT_COMPRESSED_ARRAY = {".zip", ".rar", ".7z", ".tar", ".gz", ".tgz"};
    String[] FILE_EXT_DOCUMENT_ARRAY = {".doc", ".docx", ".xls", ".xlsx", ".ppt", ".pptx"};
    String[] FILE_EXT_TEXT_ARRAY = {".txt", ".log", ".xml", ".json", ".csv"};
    String[] FILE_EXT_PDF_ARRAY = {".pdf"};
    String[] FILE_EXT_EPUB_ARRAY = {".epub"};
    String[] FILE_EXT_WEB_ARRAY = {".htm", ".html"};
    String[] FILE_EXT_PICTURE_ARRAY = {".jpg", ".jpeg", ".png", ".gif", ".bmp", ".webp"};
    String[] FILE_EXT_AUDIO_ARRAY = {".mp3", ".wav", ".m4a", ".aac", ".amr", ".ogg", ".wma"};
    String[] FILE_EXT_VEDIO_ARRAY = {".mp4", ".3gp", ".avi", ".mov", ".m4v", ".mkv", ".wmv"};

    /**
     * Holds references to the arrays above, not copies, so a change to an element of one of those
     * arrays shows up here too.
     */
    String[][] FILE_EXT_ARRAY = {FILE_EXT_COMPRESSED_ARRAY, FILE_EXT_DOCUMENT_ARRAY, FILE_EXT_TEXT_ARRAY,
            FILE_EXT_PDF_ARRAY, FILE_EXT_EPUB_ARRAY, FILE_EXT_WEB_ARRAY, FILE_EXT_PICTURE_ARRAY,
            FILE_EXT_AUDIO_ARRAY, FILE_EXT_VEDIO_ARRAY};

    /**
     * .txt appears both here and in the text list, and .csv appears both in the excel icon list
     * and in the text list. .epub, .htm, .html, .log, .xml and .json have no icon list.
     */
    String[] FILE_EXT_DOC_ICON_ARRAY = {".doc", ".docx", ".txt"};
    String[] FILE_EXT_ELX_ICON_ARRAY = {".xls", ".xlsx", ".csv"};
    String[] FILE_EXT_PDF_ICON_ARRAY = {".pdf"};
    String[] FILE_EXT_PPT_ICON_ARRAY = {".ppt", ".pptx"};
    /**
     * These four names point at the same array objects as the open-by-kind lists, so each pair
     * changes together.
     */
    String[] FILE_EXT_PICTURE_ICON_ARRAY = FILE_EXT_PICTURE_ARRAY;
    String[] FILE_EXT_AUDIO_ICON_ARRAY = FILE_EXT_AUDIO_ARRAY;
    String[] FILE_EXT_VIDEO_ICON_ARRAY = FILE_EXT_VEDIO_ARRAY;
    String[] FILE_EXT_COMPRESSED_ICON_ARRAY = FILE_EXT_COMPRESSED_ARRAY;
}

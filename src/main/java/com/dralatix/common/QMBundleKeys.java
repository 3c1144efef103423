/*
 * Holds the shared string keys for extras and arguments. Each value equals its constant's name.
 */
package com.dralatix.common;

/**
 * Keys of the intents' extras and the fragments' arguments.
 */
public class QMBundleKeys {

    /**
     * Name of the component whose screen is opened.
     */
    public static final String COMPONENT_NAME = "COMPONENT_NAME";
    /**
     * PHOTO_IMAGE_PATH carries a Uri string that the upload screen parses, and PHOTO_RECORD_ID
     * carries a photo's long row id.
     */
    public static final String PHOTO_IMAGE_PATH = "PHOTO_IMAGE_PATH";
    public static final String PHOTO_CAMERA = "PHOTO_CAMERA";
    public static final String PHOTO_LIKE_STATUS = "PHOTO_LIKE_STATUS";
    public static final String PHOTO_LIKE_COUNT = "PHOTO_LIKE_COUNT";
    public static final String PHOTO_RECORD_ID = "PHOTO_RECORD_ID";
}

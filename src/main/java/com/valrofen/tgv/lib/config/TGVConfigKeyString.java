package com.valrofen.tgv.lib.config;

/**
 * Configuration keys; "_DOT_" in a name stands for "." in the key.
 *
 * @see TGVConfig#setString
 */
public enum TGVConfigKeyString implements TGVConfigString {
    /**
     * Each constant's name is the key text sent to native code via toString, so renaming a
     * constant changes the key. Spelling and case must stay exact.
     */
    Picsel_FocusBorderColour,
    Picsel_FocusFillColour,
    Picsel_ActiveBorderColour,
    Picsel_ActiveFillColour,
    Picsel_SelectionFillColour,
    Picsel_SelectionFieldFillColour,
    Picsel_SelectionBorderColour,
    Picsel_SelectionBorderWidth,
    Picsel_ThumbnailFillColour,

    Picsel_rotatedScreens,
    Picsel_startFullscreen,
    Picsel_defaultScreen,
    Picsel_CacheMaxSize,
    Picsel_CacheMaxEntries,
    Picsel_Image_Cache_Bytes,
    Picsel_resourceCacheMaxSize,
    Picsel_Image_MaxSize,

    /**
     * Keys without a Picsel_ prefix, like this one, are sent exactly as spelled; no prefix is
     * added anywhere in this code.
     */
    EnableAutoDetect,

    DefaultCharacterSet,
    InstalledLanguage,

    Picsel_excelLocaleDateShort,
    Picsel_excelLocaleDateLong,
    Picsel_excelLocaleDateAndTime,
    Picsel_excelLocaleTime,

    Picsel_keyAutorepeatDelay,
    Picsel_keyAutorepeatRate,

    Picsel_settingsPath,

    /**
     * toString sends this as "reflow.reject.width", since Java identifiers cannot contain dots.
     */
    reflow_DOT_reject_DOT_width,
    reflow_DOT_reject_DOT_height,

    Picsel_flowMode,
    Picsel_flowModeKeepZoom,

    Picsel_missingImagePlaceholder,
    Picsel_corruptImagePlaceholder,
    Picsel_unsupportedImagePlaceholder,
    Picsel_unloadedImagePlaceholder,
    Picsel_placeholderWidthHeight,

    Picsel_keyPageUpDownRepeat,
    Picsel_secretBookmarkLock,
    Picsel_bookmarkMax,
    Picsel_historyMax,
    Picsel_bookmarkMaxCategories,
    Picsel_historyBmMaxFileLen,
    Picsel_defaultHomepage,
    Picsel_homepage,
    Picsel_thumbnailsMax,
    Picsel_thumbnailsMaxScaled,
    Picsel_showBlankThumbnail,
    Picsel_thumbnailWidth,
    Picsel_thumbnailHeight,
    Picsel_thumbnailHeightToWidthRatio,
    Picsel_maxAnimLoops,
    Picsel_cursorEnable,
    Picsel_pointerBitmap,
    Picsel_hourglassBitmap,
    Picsel_cursorTransparency,
    Picsel_TextDaSinglePage,
    
    // Controls whether the current application uses an about point zoom (1) or
    // zooms relative to screen centre (0).
    Picsel_zoomAboutPoint,
    
    Picsel_sessionHistoryMaxEntries,
    
    // Max no. of documents that can be open simultaneously.
    Picsel_maxDocuments,

    // a comma-separated list of widget properties (or a single property) whose change counts as a view-change when switching selection between two widgets.
    // The format is <widgetId> <property1>,<property2>
    Picsel_multiSelectWidgetAltSelect,
    // a comma-separated list of widget properties (or a single property) whose change counts as a view-change when switching selection away from a widget.
    // The format is <widgetId> <property1>,<property2>
    Picsel_multiSelectWidgetAltDefocus,
    // a similar list for secondary de-selection
    Picsel_multiSelectWidgetAltDefocus2,
    // param that enables smart scroll behaviour
    Picsel_enableSmartScrolling,

    // Allow viewing of empty (0 length) files
    Picsel_AllowEmptyFiles,

    Picsel_fontsDirectory,
    
    /**
     * The PicselConfig_ and PicselInt_ prefixes are part of the key text, not markers interpreted
     * by this code.
     */
    PicselConfig_fontSize,
    
    // config flag that enables/disables network activity notification
    Picsel_EnableNotifyNetworkActivity,
    // config flag that reduces network activity notification
    Picsel_ReducedNotifyNetworkActivity,
    // config flag to scale the screen
    Picsel_screenScaleFactor,
    // flag to force image data to be read in large blocks
    Picsel_readInLargeBlocks,
    // text for powerpoint empty placeholders   
    Picsel_PowerpointEmptyPlaceholderText,

    // Config flag to allow rotation updates
    Picsel_UpdateRotationCapable,

    // Config flag for caching of exif thumbnails
    Picsel_cacheExifThumbs,

    // Config var for user dirs
    Picsel_userDesktopFolder,
    Picsel_userDocumentsFolder,
    Picsel_userMoviesFolder,
    Picsel_userMusicFolder,
    Picsel_userPicturesFolder,
    Picsel_userWidgetsFolder,
    
    // Config var for the threshold for wander scrolling behaviour
    PicselInt_wanderThreshold,

    // param to determine if http proxy should be used
    HttpProxyEnable,
    // the http proxy data
    HttpProxy,
    // https proxy if different to http
    Picsel_httpsProxy,
    
    Picsel_uiModelDirectory,

    DispmanPageBufferSize,

    Picsel_HQCacheWidth,
    Picsel_HQCacheHeight,

    Picsel_resourcePath,

    Picsel_inlineTextEntry,

// Value 1 indicates that email capability is supported or value 0 if not.
    PicselConfig_emailSupported,
        
// Value 1 indicates that print capability is supported or value 0 if not.
    PicselConfig_printingSupported,

// Value 1 indicates that camera capability is supported or value 0 if not.
    PicselConfig_cameraSupported,

// Value 1 indicates that an image picker is supported or value 0 if not.
    PicselConfig_imagePickerSupported,

// Value 1 indicates that the device has a menu button, 0 if not.
    PicselConfig_hasMenuButton,

// The app Marketplace URL
    PicselConfig_appMarketUrl,

// The app rate URL
    PicselConfig_appMarketRateUrl,

// Value 1 indicates that the save as feature should be enabled
    PicselConfig_saveAs,

// Value 1 indicates that the save feature should be enabled
    PicselConfig_allowSave,

// Value 1 indicates that the upload feature should be enabled
    PicselConfig_allowUpload,

// Value 1 indicates that the upload as feature should be enabled
    PicselConfig_allowUploadAs,

// Value 1 indicates that the export pdf feature should be allowed
    PicselConfig_allowPdfExport,
        
// value 1 indicates that the document is editable
    PicselConfig_docEditable,
        
// value 1 indicates that columns are resizable
    PicselConfig_columnResizable,

// Value 1 indicates that the document was started with a temporary file, 0 indicates otherwise
    PicselConfig_startedWithTempFile,

// Value 1 indicates an external keyboard is present, 0 indicates otherwise
    PicselConfig_externalKeyboardPresent,

// Value 1 indicates the clipboard copy features should be enabled
    PicselConfig_allowClipboard,

    PicselConfig_agentIdentifier,
    
    // Documents watermark configuration variables
    PicselConfig_documentWatermark,
    PicselConfig_documentWatermarkLandscape,

    // key codes for keyboard shortcuts
    PicselConfig_zoomInKey,
    PicselConfig_zoomOutKey,
    PicselConfig_rotateKey,
    PicselConfig_previousPageKey,
    PicselConfig_nextPageKey,
    PicselConfig_fitPageKey,
    PicselConfig_fitWidthKey,
    PicselConfig_fitHeightKey,
    PicselConfig_firstPageKey,
    PicselConfig_lastPageKey,
    PicselConfig_panUpKey,
    PicselConfig_panDownKey,
    PicselConfig_panLeftKey,
    PicselConfig_panRightKey,
    PicselConfig_panUpFullScreenKey,
    PicselConfig_panDownFullScreenKey,
    PicselConfig_panLeftFullScreenKey,
    PicselConfig_panRightFullScreenKey,
    PicselConfig_selectKey,
    PicselConfig_defocusKey,
    PicselConfig_defocus2Key,
    PicselConfig_historyBackKey,
    PicselConfig_historyForwardKey,
    /**
     * This semicolon ends the constant list, so new keys go above it. The trailing comma before it
     * is legal Java.
     */
    ;
    @Override
    public String toString()
    {
        // replaceAll takes a regex, but "_DOT_" has no metacharacters, so every literal occurrence
        // becomes ".". Never use that sequence in a name for anything but a dot.
        return name().replaceAll("_DOT_", ".");
    }
}

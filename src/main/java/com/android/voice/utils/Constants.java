package com.android.voice.utils;

import com.android.voice.bean.AudioDataPageWithUserTranslateBean;
import com.android.voice.bean.RecordBean;

import java.util.ArrayList;
import java.util.List;

/**
 * State the screens share: list flags, the list to reload on return, and hand-over objects.
 */
public class Constants {
    public static volatile boolean AI_LIST_TOP;
    public static volatile boolean AI_LIST_ITEM_CLOSE;
    public static volatile boolean AI_LIST_ONE_DAY;
    public static volatile boolean AI_LIST_OTHER;
    public static volatile boolean AI_IMPORT_TOP;
    public static volatile boolean AI_IMPORT_ITEM_CLOSE;
    public static volatile boolean AI_IMPORT_ONE_DAY;
    public static volatile boolean AI_IMPORT_OTHER;
    /** The classify of the list ("1" import, "2" recordings, "3" interpretations) to reload on return. */
    public static String FINISH_TYPE = "";
    /** The interpretation record a list hands to TranslatePlayActivity. */
    public static AudioDataPageWithUserTranslateBean.RecordsDTO clickItem;
    /** The live segments a recording screen hands to TranslatePlayActivity. */
    public static List<RecordBean.DataDTO> newMRealTimeList = new ArrayList<>();
}

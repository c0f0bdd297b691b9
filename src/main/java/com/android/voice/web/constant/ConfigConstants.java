package com.android.voice.web.constant;

public class ConfigConstants {

    /** Whether FunasrWsClient ends its request with the end mark {"is_speaking": false}. */
    public static final boolean ISEOF = true;
}

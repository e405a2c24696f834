package com.calrefen.android.sdk;

import java.util.List;

/**
 * The publisher's ad parameters, read for every ad request.
 */
public class YuMeAdParams {
    /** Query-string parameters, e.g. "age=30&gender=male". */
    public String qsParams;
    public String domainId;
    public List<String> videoAdFormatsPriorityList;
    public YuMePlayType ePlayType;
}

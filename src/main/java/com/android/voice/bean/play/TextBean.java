package com.android.voice.bean.play;

import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;

import com.android.voice.bean.RecordBean;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Paragraph row of the play lists (item type 1): the joined text of its segments, the
 * start (bg) and end (ed) in milliseconds, the highlight span and the positions it covers.
 * Both lists start empty, because the adapters add to them on a new instance.
 */
public class TextBean implements MultiItemEntity {

    private SpannableStringBuilder content;
    private List<RecordBean.DataDTO> list = new ArrayList<>();
    private int bg;
    private int ed;
    private BackgroundColorSpan bgSpan;
    private List<Integer> positionList = new ArrayList<>();

    public SpannableStringBuilder getContent() {
        return content;
    }

    public void setContent(SpannableStringBuilder content) {
        this.content = content;
    }

    public List<RecordBean.DataDTO> getList() {
        return list;
    }

    public void setList(List<RecordBean.DataDTO> list) {
        this.list = list;
    }

    public int getBg() {
        return bg;
    }

    public void setBg(int bg) {
        this.bg = bg;
    }

    public int getEd() {
        return ed;
    }

    public void setEd(int ed) {
        this.ed = ed;
    }

    public BackgroundColorSpan getBgSpan() {
        return bgSpan;
    }

    public void setBgSpan(BackgroundColorSpan bgSpan) {
        this.bgSpan = bgSpan;
    }

    public List<Integer> getPositionList() {
        return positionList;
    }

    public void setPositionList(List<Integer> positionList) {
        this.positionList = positionList;
    }

    @Override
    public int getItemType() {
        return 1;
    }
}

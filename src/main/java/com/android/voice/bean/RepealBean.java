/*
 * Holds one record of a list edit. A single mutable class covers every kind of edit: role changes,
 * text, new paragraphs, images, remarks, text replacement, and the positions and items added or
 * removed by long-press copy. Each record fills only the fields its kind needs and leaves the rest
 * at their defaults. The type and position fields tell readers which kind it is and where it
 * applies. All accessors are plain getters and setters, with no checks or copies.
 */
package com.android.voice.bean;

import com.android.voice.bean.play.ImageBean;
import com.android.voice.bean.play.RemarkBean;
import com.android.voice.bean.play.RoleBean;
import com.android.voice.bean.play.TextBean;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

public class RepealBean {

    /**
     * -1 means no position has been set; any index stored here is not checked against a list size.
     */
    private int position = -1;// 位置
    /**
     * -1 means no type has been set; the class puts no limit on which values may be stored.
     */
    private int type = -1;// 类型
    /**
     * Also starts at -1 to mean nothing is selected yet.
     */
    private int selectPosition = -1;// 选中位置
    private String title = "";// 控件标题
    /**
     * Null until set, so readers must check for null before using it; the same holds for textBean,
     * imageBean and remarkBean.
     */
    private RoleBean roleBean = null;// 角色
    private String roleChange = "";// 角色改变后
    private TextBean textBean = null;//文本
    private boolean isNewLine = false;// 是否是新段落
    private ImageBean imageBean = null;// 图片
    private String imageType = "";// 图片类型
    private RemarkBean remarkBean = null;// 注释
    /**
     * replaceBefore and replaceAfter start as empty strings rather than null, so string calls on
     * an unset record do not throw.
     */
    private String replaceBefore = "";// 替换前
    private String replaceAfter = "";// 替换后
    /**
     * Starts as an empty list. The getter returns this same list object, so any change a caller
     * makes through it also changes the record.
     */
    private List<MultiItemEntity> oldReplaceList = new ArrayList<>();// 替换前列表
    private List<MultiItemEntity> newReplaceList = new ArrayList<>();// 替换后列表
    private String clickText = "";// 点击的文字
    private int bg = 0;// 背景

    /**
     * The setter stores whatever list it is given, null included, so a null set here replaces the
     * empty default and later reads will get null.
     */
    private List<Integer> removePosition = new ArrayList<>();// 长按后复制删除位置
    private List<Integer> addPosition = new ArrayList<>();// 长按后复制新增位置
    /**
     * The items removed by the long-press action, kept alongside removePosition and addPosition so
     * the edit can be matched to its positions; nothing in this class keeps the three lists the
     * same length.
     */
    private List<MultiItemEntity> beanList = new ArrayList<>();// 长按后复制删除列表

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public RoleBean getRoleBean() {
        return roleBean;
    }

    public void setRoleBean(RoleBean roleBean) {
        this.roleBean = roleBean;
    }

    public String getRoleChange() {
        return roleChange;
    }

    public void setRoleChange(String roleChange) {
        this.roleChange = roleChange;
    }

    public TextBean getTextBean() {
        return textBean;
    }

    public void setTextBean(TextBean textBean) {
        this.textBean = textBean;
    }

    public boolean isNewLine() {
        return isNewLine;
    }

    public void setNewLine(boolean newLine) {
        isNewLine = newLine;
    }

    public ImageBean getImageBean() {
        return imageBean;
    }

    public void setImageBean(ImageBean imageBean) {
        this.imageBean = imageBean;
    }

    public String getImageType() {
        return imageType;
    }

    public void setImageType(String imageType) {
        this.imageType = imageType;
    }

    public RemarkBean getRemarkBean() {
        return remarkBean;
    }

    public void setRemarkBean(RemarkBean remarkBean) {
        this.remarkBean = remarkBean;
    }

    public String getReplaceBefore() {
        return replaceBefore;
    }

    public void setReplaceBefore(String replaceBefore) {
        this.replaceBefore = replaceBefore;
    }

    public String getReplaceAfter() {
        return replaceAfter;
    }

    public void setReplaceAfter(String replaceAfter) {
        this.replaceAfter = replaceAfter;
    }

    public List<MultiItemEntity> getOldReplaceList() {
        return oldReplaceList;
    }

    public void setOldReplaceList(List<MultiItemEntity> oldReplaceList) {
        this.oldReplaceList = oldReplaceList;
    }

    public List<MultiItemEntity> getNewReplaceList() {
        return newReplaceList;
    }

    public void setNewReplaceList(List<MultiItemEntity> newReplaceList) {
        this.newReplaceList = newReplaceList;
    }

    public String getClickText() {
        return clickText;
    }

    public void setClickText(String clickText) {
        this.clickText = clickText;
    }

    public int getBg() {
        return bg;
    }

    public void setBg(int bg) {
        this.bg = bg;
    }

    public List<Integer> getRemovePosition() {
        return removePosition;
    }

    public void setRemovePosition(List<Integer> removePosition) {
        this.removePosition = removePosition;
    }

    public List<Integer> getAddPosition() {
        return addPosition;
    }

    public void setAddPosition(List<Integer> addPosition) {
        this.addPosition = addPosition;
    }

    public List<MultiItemEntity> getBeanList() {
        return beanList;
    }

    public void setBeanList(List<MultiItemEntity> beanList) {
        this.beanList = beanList;
    }
}

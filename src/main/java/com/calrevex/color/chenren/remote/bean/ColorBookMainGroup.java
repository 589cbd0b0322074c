/*
 * Serializable main group record with label, id, name, an extra JSON string, image, material
 * count, sort weight and its MaterialInfo list, each with a getter and setter. Apart from sort,
 * every field is an object reference that starts null. The list accessors hand over the stored
 * list itself, with no copy.
 */
package com.calrevex.color.chenren.remote.bean;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;

@Keep
public class ColorBookMainGroup implements Serializable {

    public String groupLabel;
    /**
     * These are boxed Integer fields, so they are null when unset. Unboxing getId or
     * getMaterialNumber into an int then throws NullPointerException.
     */
    public Integer id;
    public String groupName;
    public String extendJson;
    public String groupMaterialImg;
    public Integer materialNumber;
    /**
     * This is a primitive int, so a group whose sort was never set reads 0.
     */
    public int sort;
    public ArrayList<MaterialInfo> materialInfoDOList;

    public int getSort() {
        return sort;
    }

    public Integer getMaterialNumber() {
        return materialNumber;
    }

    public String getExtendJson() {
        return extendJson;
    }

    public String getGroupName() {
        return groupName;
    }

    public Integer getId() {
        return id;
    }

    public String getGroupLabel() {
        return groupLabel;
    }

    public String getGroupMaterialImg() {
        return groupMaterialImg;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setExtendJson(String extendJson) {
        this.extendJson = extendJson;
    }

    public void setGroupLabel(String groupLabel) {
        this.groupLabel = groupLabel;
    }

    public void setGroupMaterialImg(String groupMaterialImg) {
        this.groupMaterialImg = groupMaterialImg;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setMaterialNumber(Integer materialNumber) {
        this.materialNumber = materialNumber;
    }

    /**
     * Returns the stored list itself, so callers that change it change this group.
     */
    public ArrayList<MaterialInfo> getMaterialInfoDOList() {
        return materialInfoDOList;
    }

    /**
     * Stores the caller's list reference, so later edits by the caller show through here.
     */
    public void setMaterialInfoDOList(ArrayList<MaterialInfo> materialInfoDOList) {
        this.materialInfoDOList = materialInfoDOList;
    }
}

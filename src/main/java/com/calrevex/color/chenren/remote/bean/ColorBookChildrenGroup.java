/*
 * Serializable child group record with label, boxed id, name, an extra JSON string, image and
 * boxed material count. Its nested list holds ColorBookMainGroup entries.
 */
package com.calrevex.color.chenren.remote.bean;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;

@Keep
public class ColorBookChildrenGroup implements Serializable {

    public String groupLabel;
    public Integer id;
    public String groupName;
    public String extendJson;
    public String groupMaterialImg;
    public Integer materialNumber;
    public ArrayList<ColorBookMainGroup> colorBookChildrenGroupDTOList;

}

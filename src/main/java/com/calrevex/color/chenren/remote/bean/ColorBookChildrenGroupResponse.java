/*
 * Response wrapper with code and msg strings. Its data object holds one list of
 * ColorBookChildrenGroup entries, and data and the list stay null unless set.
 */
package com.calrevex.color.chenren.remote.bean;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;

@Keep
public class ColorBookChildrenGroupResponse implements Serializable {

    public String code;
    public String msg;
    public Child data;

    @Keep
    public static class Child implements Serializable {

        public ArrayList<ColorBookChildrenGroup> colorBookChildrenGroupDTOList;
    }

}

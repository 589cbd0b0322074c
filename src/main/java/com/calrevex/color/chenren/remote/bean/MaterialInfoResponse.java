/*
 * Response wrapper with code and msg strings. Its data object holds one list of MaterialInfo
 * entries, and both stay null unless set.
 */
package com.calrevex.color.chenren.remote.bean;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;

@Keep
public class MaterialInfoResponse implements Serializable {

    public String code;
    public String msg;
    public Child data;

    @Keep
    public static class Child implements Serializable {

        public ArrayList<MaterialInfo> materialInfoDTOList;

    }

}

/*
 * Serializable, @Keep holder pairing a list of completed and a list of in-progress MaterialInfo
 * tasks with an int tip count.
 */
package com.calrevex.color.chenren.level;

import androidx.annotation.Keep;

import com.calrevex.color.chenren.remote.bean.MaterialInfo;

import java.io.Serializable;
import java.util.ArrayList;

@Keep
public class MaterialTaskStatus implements Serializable {

    public ArrayList<MaterialInfo> dones;//完成的任务
    public ArrayList<MaterialInfo> ings;//进行中的任务
    public int tipCount;
}

/*
 * Serializable record for one material: int id and sort weight, link, image, video and name
 * strings, a property string, three boolean flags, and unlock type and count. Primitive fields
 * read 0 or false when unset.
 */
package com.calrevex.color.chenren.remote.bean;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class MaterialInfo implements Serializable {


    public int id;
    public String sourceUrl;//跳转链接
    public String hdlineUrl;//高清链接
    public int sort;//排序权重
    public String materialName;
    public String materialLabel;
    public String cpMaterialName;
    public String sourceImg;
    public String property;//素材属性
    public String videoUrl;
    public boolean isDiamondBlindBox;//钻石盲盒
    public boolean isLocal;//本地是否有
    public boolean isWallpaper;//是否选择为壁纸了
    public int  unlockType;
    public int unlockNumber;//通行次数
}

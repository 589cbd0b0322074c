/*
 * Serializable holder for a group's id and name, kept from stripping by @Keep; the empty
 * constructor leaves both fields null.
 */
package com.calrevex.color.chenren.page.lib;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class GroupInfo implements Serializable {

    public Integer groupId;

    public String groupName;


    public GroupInfo() {
    }

    public GroupInfo(Integer id, String name) {
        this.groupId = id;
        this.groupName = name;
    }

}

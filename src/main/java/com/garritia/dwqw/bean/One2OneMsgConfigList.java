/*
 * Wraps a list of private message config entries, each a nested PrivateMsgConfigListBean holding
 * content text, a created value and a pcId. The outer class only stores and returns the list
 * reference, so the caller and this object share the same ArrayList. Neither class is
 * Serializable.
 */
package com.garritia.dwqw.bean;

import java.util.ArrayList;

public class One2OneMsgConfigList {

    private ArrayList<PrivateMsgConfigListBean> privateMsgConfigList;

    public ArrayList<PrivateMsgConfigListBean> getPrivateMsgConfigList() {
        return privateMsgConfigList;
    }

    public void setPrivateMsgConfigList(ArrayList<PrivateMsgConfigListBean> privateMsgConfigList) {
        this.privateMsgConfigList = privateMsgConfigList;
    }

    /**
     * Because the nested class is static, instances can be created without an outer object. Its
     * created value is an int, whereas OrderMsgConfigListBean stores created as a long.
     */
    public static class PrivateMsgConfigListBean {
        private String content;
        private int created;
        private int pcId;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getCreated() {
            return created;
        }

        public void setCreated(int created) {
            this.created = created;
        }

        public int getPcId() {
            return pcId;
        }

        public void setPcId(int pcId) {
            this.pcId = pcId;
        }
    }
}

/*
 * Holds a list of order message config entries, each a nested OrderMsgConfigListBean with content,
 * a created value, an Updated value and an omcId. Both classes are Serializable with no explicit
 * serialVersionUID, so the runtime computes each id from its class structure. The field is typed
 * as List, so any List implementation can be stored.
 */
package com.garritia.dwqw.bean;

import java.io.Serializable;
import java.util.List;

public class OrderMsgConfigList implements Serializable {

    private List<OrderMsgConfigListBean> orderMsgConfigList;

    public List<OrderMsgConfigListBean> getOrderMsgConfigList() {
        return orderMsgConfigList;
    }

    public void setOrderMsgConfigList(List<OrderMsgConfigListBean> orderMsgConfigList) {
        this.orderMsgConfigList = orderMsgConfigList;
    }

    /**
     * The nested class must be Serializable too, because serializing the outer object serializes
     * every element of the list.
     */
    public static class OrderMsgConfigListBean implements Serializable {

        private String content;
        private long created;
        /**
         * The field name is capitalized and its accessors are getUpdated and setUpdated. It is an
         * int, while created is a long.
         */
        private int Updated;
        private int omcId;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public long getCreated() {
            return created;
        }

        public void setCreated(long created) {
            this.created = created;
        }

        public int getOmcId() {
            return omcId;
        }

        public void setOmcId(int omcId) {
            this.omcId = omcId;
        }

        public int getUpdated() {
            return Updated;
        }

        public void setUpdated(int updated) {
            Updated = updated;
        }
    }
}

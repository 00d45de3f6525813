/*
 * Serializable record for one cover template whose only logic turns the stored cover path into a
 * loadable address by putting the app's file host in front of it.
 */
package com.garritia.dwqw.bean.covertemplate;

import com.garritia.baseframe.util.StringUtils;
import com.garritia.dwqw.api.ApiEndpoints;

import java.io.Serializable;

public class CoverTemplateList implements Serializable {

    private String coverUrl;
    private int created;
    private int deletedAt;
    private int tagId;
    private int templateId;
    private int updated;

    public String getCoverUrl() {
        // A value starting with "http" (which also covers "https") is returned unchanged; any
        // other non-blank value gets ApiEndpoints.fileUrl in front, so "img/a.png" becomes fileUrl
        // + "img/a.png". A blank value skips the prefix and comes back as stored.
        if (!StringUtils.isBlank(coverUrl)){
            return coverUrl.startsWith("http")?coverUrl:ApiEndpoints.fileUrl+coverUrl;
        }
        return coverUrl;
    }

    public int getCreated() {
        return created;
    }

    public int getDeletedAt() {
        return deletedAt;
    }

    public int getTagId() {
        return tagId;
    }

    public int getTemplateId() {
        return templateId;
    }

    public int getUpdated() {
        return updated;
    }

    /**
     * Stores the raw path and adds the prefix only on read, so repeated reads never double it.
     */
    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setCreated(int created) {
        this.created = created;
    }

    public void setDeletedAt(int deletedAt) {
        this.deletedAt = deletedAt;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    public void setTemplateId(int templateId) {
        this.templateId = templateId;
    }

    public void setUpdated(int updated) {
        this.updated = updated;
    }
}

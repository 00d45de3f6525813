/*
 * Wraps a list of StructuredConfig rows; the field has package-private access, and the list is
 * stored and returned without a copy.
 */
package com.garritia.dwqw.bean;

import java.util.List;

public class StructuredConfigBase {
    List<StructuredConfig> structuredConfigList;

    public List<StructuredConfig> getStructuredConfigList() {
        return structuredConfigList;
    }

    public void setStructuredConfigList(List<StructuredConfig> structuredConfigList) {
        this.structuredConfigList = structuredConfigList;
    }
}

/*
 * Wraps a list of StructuredConfig1 rows; the field has package-private access, so code in the
 * same package can read or replace it without the accessors.
 */
package com.garritia.dwqw.bean;

import java.util.List;

public class StructuredConfigBase1 {
    List<StructuredConfig1> structuredConfigList;

    public List<StructuredConfig1> getStructuredConfigList() {
        return structuredConfigList;
    }

    public void setStructuredConfigList(List<StructuredConfig1> structuredConfigList) {
        this.structuredConfigList = structuredConfigList;
    }
}

/*
 * Serializable group that pairs a list of DealerInfo records with one int time value, with no
 * logic beyond getting and setting the two fields.
 */
package com.garritia.dwqw.bean.dealer;

import java.io.Serializable;
import java.util.List;

public class DealerListInfo implements Serializable {

    private List<DealerInfo> fxUserShowList;
    private int time;

    public List<DealerInfo> getFxUserShowList() {
        return fxUserShowList;
    }

    public int getTime() {
        return time;
    }

    public void setFxUserShowList(List<DealerInfo> fxUserShowList) {
        this.fxUserShowList = fxUserShowList;
    }

    public void setTime(int time) {
        this.time = time;
    }
}

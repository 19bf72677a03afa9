/*
 * Orders ad configs by ascending priority, so a smaller priority number sorts first.
 */
package com.a.q.aq.ad;

import com.a.q.aq.domain.ACDBean;

import java.util.Comparator;

public class AdSort implements Comparator<ACDBean> {

    @Override
    public int compare(ACDBean o1, ACDBean o2) {
        return Integer.compare(o1.getPriority(), o2.getPriority());
    }

}

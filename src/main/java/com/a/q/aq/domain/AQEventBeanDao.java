/*
 * Contract for storing queued event rows and for reading, counting and deleting them in bulk or by
 * age.
 */
package com.a.q.aq.domain;

import org.json.JSONArray;

public interface AQEventBeanDao {
    public JSONArray findAllEvents();

    public  JSONArray findEventsByCount(int NUM);

    public int finEventCountByTime();


    public void delAllEvent();

    public void delEventByCount(int NUM);

    public int delOldEvent();

    public void addEvent(AQEventBean eventBean);


}

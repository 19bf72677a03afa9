package com.a.q.aq.domain;

/**
 *事件 bean
 */
public class AQEventBean {

    public String id;
    public String sid;//当前会话id
    /**
     * Position of this event within its session, so events sharing a sid can be ordered.
     */
    public int sid_index; // sid 中事件序号
    /**
     * Compared against a millisecond cutoff when old events are purged.
     */
    public long occur_time;
    public String event_data;

}

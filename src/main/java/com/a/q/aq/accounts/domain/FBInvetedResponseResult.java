/*
 * Gson target for a reply whose data list holds entries that each carry only an id string.
 */
package com.a.q.aq.accounts.domain;

import java.util.List;

public class FBInvetedResponseResult {
    public List<InvateMsg> data;

    public static class InvateMsg{
        public String id;
    }
}

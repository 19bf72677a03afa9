/*
 * Empty subclass of org.json JSONObject that adds no members of its own.
 */
package com.a.q.aq.accounts.domain;

import org.json.JSONObject;

@SuppressWarnings("serial")
public class CommonRequestJsonOjbect extends JSONObject {
}

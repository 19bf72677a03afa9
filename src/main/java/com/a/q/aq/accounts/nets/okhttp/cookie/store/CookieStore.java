/*
 * Contract for a per-URL store of OkHttp cookies: add, look up, list all, remove one, and clear
 * everything.
 */
package com.a.q.aq.accounts.nets.okhttp.cookie.store;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public interface CookieStore {

    void add(HttpUrl uri, List<Cookie> cookies);

    List<Cookie> get(HttpUrl uri);

    List<Cookie> getCookies();

    boolean remove(HttpUrl uri, Cookie cookie);

    boolean removeAll();
}

/*
 * Keeps OkHttp cookies in memory, grouped by the URL's host, so every path and scheme on one host
 * shares one list; nothing is written outside the process.
 */
package com.a.q.aq.accounts.nets.okhttp.cookie.store;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class MemoryCookieStore implements CookieStore {


    private final HashMap<String, List<Cookie>> allCookies = new HashMap<>();

    /**
     * Merges by name within a host: each incoming cookie evicts stored ones with the same name,
     * then all incoming ones are appended. Example: stored [a=1, b=2], add [a=3] gives [b=2, a=3].
     * For a host not yet present, the passed list object itself becomes the stored list, so later
     * adds and removes change that same list.
     */
    @Override
    public void add(HttpUrl uri, List<Cookie> cookies) {
        List<Cookie> storedCookies = allCookies.get(uri.host());
        if(storedCookies != null) {
            Iterator<Cookie> newIterator = cookies.iterator();
            while (newIterator.hasNext()) {
                String newName = newIterator.next().name();
                // drop stored cookies that the new ones replace by name
                Iterator<Cookie> storedIterator = storedCookies.iterator();
                while(newName != null && storedIterator.hasNext()) {
                    String storedName = storedIterator.next().name();
                    if(storedName != null && newName.equals(storedName)) {
                        storedIterator.remove();
                    }
                }
            }

            storedCookies.addAll(cookies);
        } else {
            allCookies.put(uri.host(), cookies);
        }
    }

    /**
     * Returns the live stored list, not a copy; an unknown host gets a new empty list registered
     * under it, so a lookup alone adds a map entry.
     */
    @Override
    public List<Cookie> get(HttpUrl uri) {
        List<Cookie> cookies = allCookies.get(uri.host());
        if (cookies == null) {
            cookies = new ArrayList<Cookie>();
            allCookies.put(uri.host(), cookies);
        }
        return cookies;
    }

    @Override
    public boolean removeAll() {
        allCookies.clear();
        return true;
    }

    /**
     * Builds a fresh list holding every host's cookies, in the map's iteration order.
     */
    @Override
    public List<Cookie> getCookies() {
        List<Cookie> cookies = new ArrayList<>();
        for (String key : allCookies.keySet()) {
            cookies.addAll(allCookies.get(key));
        }
        return cookies;
    }

    @Override
    public boolean remove(HttpUrl uri, Cookie cookie) {
        List<Cookie> cookies = allCookies.get(uri.host());
        if (cookies != null) {
            return cookies.remove(cookie);
        }
        return false;

    }
}

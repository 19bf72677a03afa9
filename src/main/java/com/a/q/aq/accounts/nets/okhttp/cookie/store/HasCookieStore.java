/*
 * Marks a type that exposes a CookieStore through getCookieStore.
 */
package com.a.q.aq.accounts.nets.okhttp.cookie.store;

public interface HasCookieStore {
    CookieStore getCookieStore();
}

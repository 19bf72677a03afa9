package com.a.q.aq.utils.files;

import com.a.q.aq.accounts.utils.SPAccountUtils;

/**
 * Test-login name and password: the same store as the account module's (get/setUsername,
 * get/setPassword).
 */
public class TeSPUtil extends SPAccountUtils {
}

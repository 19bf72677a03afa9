package com.a.q.aq.accounts.base;

import android.content.Context;
import android.util.AttributeSet;

import com.a.q.aq.view.BaseWebView;

/**
 * The account center's support page view (layout id layoutKefu), inflated from
 * aq_dialog_accont_accountcentenr.
 */
public class AccountBaseWebView extends BaseWebView {

    /**
     * Both constructors only forward. The two-argument one is used when the view is inflated from
     * the layout.
     */
    public AccountBaseWebView(Context context) {
        super(context);
    }

    public AccountBaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

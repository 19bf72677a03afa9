/*
 * Empty share adapter: init and share do nothing, and the share callback is never invoked, so
 * callers receive no share result.
 */
package com.a.q.aq.adapter;

import com.a.q.aq.domain.AQShareParams;
import com.a.q.aq.interfaces.IShare;
import com.a.q.aq.plugins.AQShare;

/**
 * Share Adapter class
 */
public class AQShareAdapter implements IShare {


	@Override
	public void init() {

	}

	@Override
	public void share(AQShareParams shareParams, AQShare.ShareCallback shareCallback) {

	}
}

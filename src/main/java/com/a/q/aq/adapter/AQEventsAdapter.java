/*
 * Analytics adapter whose methods all accept their arguments and discard them. Register, login,
 * the three payment stages, exit, init, custom events, ad impressions and clicks, and store visits
 * record nothing. A subclass can override only the events it needs.
 */
package com.a.q.aq.adapter;

import com.a.q.aq.domain.AQPayParams;
import com.a.q.aq.domain.ReloInfoData;
import com.a.q.aq.interfaces.IAppEvents;

import org.json.JSONObject;

/**
 * App analysis adapter class
 */
public class AQEventsAdapter implements IAppEvents {

	@Override
	public void register(String registerWay) {

		
	}

	@Override
	public void login(String loginWay) {
		
	}

	@Override
	public void payStart(AQPayParams payParams) {
		
	}

	@Override
	public void payFail(AQPayParams payParams) {
		
	}

	@Override
	public void paySucess(AQPayParams payParams) {
		
	}

	@Override
	public void exit() {
		
	}

	@Override
	public void init() {

	}

	/**
	 * The two setEvent overloads take either an event name or role data, and both ignore it.
	 */
	@Override
	public void setEvent(String actName) {

	}

	@Override
	public void setEvent(ReloInfoData data) {

	}

	@Override
	public void onImpression(String adType, JSONObject extraInfo) {

	}

	@Override
	public void onAdClick(String adType) {

	}

	@Override
	public void toOLStore() {

	}
}

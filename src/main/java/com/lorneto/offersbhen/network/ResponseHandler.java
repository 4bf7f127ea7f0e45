/*
 * Receives HttpRequestTask messages on the looper it was built with and routes them by what: 0 for
 * the request start, 1 for an error and 2 for a result. The tag given at construction picks which
 * screen gets the result and how msg.obj is cast. The looper-only constructor leaves the tag
 * empty, so its start and result messages are ignored.
 */
package com.lorneto.offersbhen.network;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lorneto.offersbhen.BranchesActivity;
import com.lorneto.offersbhen.CatalogActivity;
import com.lorneto.offersbhen.CompOffersActivity;
import com.lorneto.offersbhen.MainFragment;
import com.lorneto.offersbhen.R;
import com.lorneto.offersbhen.SplashActivity;
import com.lorneto.offersbhen.StoresFragment;

public class ResponseHandler extends Handler {

	String tag = "";
	Activity activity;
	Fragment fragment;
	
	public ResponseHandler(Looper looper) {
		
		super(looper);
	}
	
	public ResponseHandler(Activity act,String str,Looper looper) {
		
		super(looper);
		activity=act;
		tag=str;
	}
	
	public ResponseHandler(Fragment frag,String str,Looper looper) {
		
		super(looper);
		fragment=frag;
		tag=str;
	}
	
	
	public void handleError(Message msg){
		
		Exception ex=(Exception)msg.obj;
		if (tag.equals("Settings")) {
			((SplashActivity)activity).setStatus(activity.getString(R.string.con_error));
		}
		
		ex.printStackTrace();
	}
	
	/**
	 * Tags are tested in order, and an unmatched tag such as ClickLog drops the result. The share
	 * and getIP tags are matched by prefix, so suffixes are allowed.
	 */
	public void handleResult(Message msg){
		
		if (tag.equals("Settings")) {
			new AppConfig().parseConfig((String)msg.obj,(SplashActivity)activity);
		} else if (tag.equals("MainTab")){
			((MainFragment)fragment).showOffers((String)msg.obj);
		} else if (tag.equals("companies")){
			((StoresFragment)fragment).showCompanies((String)msg.obj);
		
		} else if (tag.equals("comp_offers")){
			((CompOffersActivity)activity).showOffers((String)msg.obj);
		
		
		} else if (tag!=null && tag.startsWith("share")){
			((CatalogActivity)activity).onBitmapReady((Bitmap)msg.obj);
			
		} else if (tag.equals("Branches")){
			((BranchesActivity)activity).loadBranches((String)msg.obj);
		
		} else if (tag.startsWith("getIP")){
			int length=((String)msg.obj).length();
			String text=(String)msg.obj;
			// Replies longer than 30 characters are cut to their first 29: 31 characters keep 29,
			// while exactly 30 are kept whole.
			if (length>30) {
				text=text.subSequence(0, 29).toString();
			}
			AppConfig.clientIp=text;
		}
	}
	
	@Override
	public void handleMessage(Message msg){
	
		switch (msg.what){
			case 0 :
				if (tag.equals("Settings")) {
					((SplashActivity)activity).setStatus(activity.getString(R.string.con_connecting));
				}
				
				break;
			case 1 :
				handleError(msg);
				break;
			case 2:
				handleResult(msg);
				break;
		}
	}
}

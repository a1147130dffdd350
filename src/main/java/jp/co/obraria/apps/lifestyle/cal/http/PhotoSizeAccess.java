/*
 * Reports a photo's size and how it was obtained, together with the user id, device name and OS
 * name, to the fixed photo-size endpoint. The numeric values are turned into text only when the
 * request is built.
 */
package jp.co.obraria.apps.lifestyle.cal.http;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import jp.co.obraria.apps.lifestyle.cal.http.common.AbstractUrlAccess;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import jp.co.obraria.apps.lifestyle.cal.util.URLConstant;

public class PhotoSizeAccess extends AbstractUrlAccess {
	/**
	 * These are the values meant for setmType, and they are sent as the number 1 or 2 under the
	 * key type.
	 */
	public static final int TYPE_TAKE = 1;
	public static final int TYPE_SELECT = 2;
	
	private String mUuid = "";
	private int mPhotoSize = 0;
	/**
	 * Defaults to 0 if setmType is never called. 0 matches neither TYPE_TAKE nor TYPE_SELECT and
	 * is posted as type 0.
	 */
	private int mType;
	private String mOS = "";
	private String mDevice = "";
	
	public PhotoSizeAccess() {
		super(URLConstant.API_SEND_PHOTO_SIZE);
	}

	@Override
	protected List<NameValuePair> getUrlParamsForPost()
			throws UnsupportedEncodingException {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
		
		nameValuePairs.add(new BasicNameValuePair("uuid", mUuid));
		nameValuePairs.add(new BasicNameValuePair("photo_size", String.valueOf(mPhotoSize)));
		nameValuePairs.add(new BasicNameValuePair("type", String.valueOf(mType)));
		nameValuePairs.add(new BasicNameValuePair("device", mDevice));
		nameValuePairs.add(new BasicNameValuePair("os", mOS));
		
		return nameValuePairs;
	}
	
	public void setmUuid(String mUuid) {
		this.mUuid = mUuid;
	}
	
	public void setmPhotoSize(int size){
		this.mPhotoSize = size;
	}

	public void setmType(int mType) {
		this.mType = mType;
	}

	public void setmOS(String mOS) {
		this.mOS = mOS;
	}

	public void setmDevice(String mDevice) {
		this.mDevice = mDevice;
	}
}

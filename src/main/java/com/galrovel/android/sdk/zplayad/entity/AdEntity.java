/*
 * Holds one parsed ad: parse builds it from the server's JSON, and its getters feed the WebViews
 * and AdDownloader. Some fields have setters only.
 */
package com.galrovel.android.sdk.zplayad.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One ad as the server answers it.
 */
public class AdEntity {
	private String requestId;
	private String requestBackData;
	private String adId;
	/**
	 * Width in dp, which the banner task converts to pixels; parse rejects zero or negative
	 * values.
	 */
	private int adWidth;
	private int adHeight;
	private int adType;
	private String html;
	private String url;
	private String resUrl;
	private String displayTrackerUrl;
	private String clickTrackerUrl;
	private int clickType;
	private int supportPreDownload;
	private String downloadPackageName;
	private String downloadFileName;
	private int downloadVersion;
	private int isServerSupport;
	/**
	 * Holds 1 when the answer has no preload key.
	 */
	private int preload;

	/**
	 * Reads an ad answer the way BaseIntersititialAD.parseResponse does. Returns null when the answer holds no
	 * ad, and throws when its data is invalid.
	 */
	public static AdEntity parse(String result) throws JSONException {
		// Malformed JSON throws here, and an answer without a data key throws on the next line.
		JSONObject json = new JSONObject(result);
		String data = json.getString("data");
		// data is first read as text so that an answer whose data is the text null counts as no ad
		// and returns null instead of throwing.
		if ("".equals(data) || "null".equals(data)) {
			return null;
		}
		// A data value that is not an object throws here, for example {"data":5}.
		JSONObject dataObj = json.getJSONObject("data");
		AdEntity ad = new AdEntity();
		// Every getString and getInt below throws on a missing key, so one absent field rejects
		// the whole ad.
		ad.setRequestId(dataObj.getString("requestId"));
		ad.setRequestBackData(dataObj.getString("requestBackData"));
		ad.setAdId(dataObj.getString("adId"));
		ad.setAdWidth(dataObj.getInt("adWidth"));
		ad.setAdHeight(dataObj.getInt("adHeight"));
		// Checked early so views never get a zero or negative size. For example, adWidth 0 with
		// adHeight 50 throws, and the callers then report invalid data.
		if (ad.getAdWidth() <= 0 || ad.getAdHeight() <= 0) {
			throw new JSONException("adWidth and adHeight must be positive");
		}
		ad.setAdType(dataObj.getInt("adType"));
		ad.setHtml(dataObj.getString("html"));
		ad.setUrl(dataObj.getString("url"));
		ad.setResUrl(dataObj.getString("resUrl"));
		ad.setDisplayTrackerUrl(dataObj.getString("displayTrackerUrl"));
		ad.setClickTrackerUrl(dataObj.getString("clickTrackerUrl"));
		ad.setClickType(dataObj.getInt("clickType"));
		ad.setSupportPreDownload(dataObj.getInt("supportPreDoload"));
		ad.setDownloadPackageName(dataObj.getString("downloadPackageName"));
		ad.setDownloadFileName(dataObj.getString("downloadFileName"));
		ad.setDownloadVersion(dataObj.getInt("downloadVersion"));
		ad.setIsServerSupport(dataObj.getInt("isServerSupport"));
		// preload is the only optional field.
		ad.setPreload(dataObj.optInt("preload", 1));
		return ad;
	}

	public String getRequestId() {
		return requestId;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	public String getRequestBackData() {
		return requestBackData;
	}

	public void setRequestBackData(String requestBackData) {
		this.requestBackData = requestBackData;
	}

	public String getAdId() {
		return adId;
	}

	public void setAdId(String adId) {
		this.adId = adId;
	}

	public int getAdWidth() {
		return adWidth;
	}

	public void setAdWidth(int adWidth) {
		this.adWidth = adWidth;
	}

	public int getAdHeight() {
		return adHeight;
	}

	public void setAdHeight(int adHeight) {
		this.adHeight = adHeight;
	}

	public void setAdType(int adType) {
		this.adType = adType;
	}

	public String getHtml() {
		return html;
	}

	public void setHtml(String html) {
		this.html = html;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getResUrl() {
		return resUrl;
	}

	public void setResUrl(String resUrl) {
		this.resUrl = resUrl;
	}

	public String getDisplayTrackerUrl() {
		return displayTrackerUrl;
	}

	public void setDisplayTrackerUrl(String displayTrackerUrl) {
		this.displayTrackerUrl = displayTrackerUrl;
	}

	public String getClickTrackerUrl() {
		return clickTrackerUrl;
	}

	public void setClickTrackerUrl(String clickTrackerUrl) {
		this.clickTrackerUrl = clickTrackerUrl;
	}

	public int getClickType() {
		return clickType;
	}

	public void setClickType(int clickType) {
		this.clickType = clickType;
	}

	public void setSupportPreDownload(int supportPreDownload) {
		this.supportPreDownload = supportPreDownload;
	}

	public void setDownloadPackageName(String downloadPackageName) {
		this.downloadPackageName = downloadPackageName;
	}

	public String getDownloadFileName() {
		return downloadFileName;
	}

	public void setDownloadFileName(String downloadFileName) {
		this.downloadFileName = downloadFileName;
	}

	public void setDownloadVersion(int downloadVersion) {
		this.downloadVersion = downloadVersion;
	}

	public int getIsServerSupport() {
		return isServerSupport;
	}

	public void setIsServerSupport(int isServerSupport) {
		this.isServerSupport = isServerSupport;
	}

	public void setPreload(int preload) {
		this.preload = preload;
	}
}

/*
 * Holds one ad event in immutable form; toParams flattens it for sending.
 */
package com.galrovel.android.sdk.zplayad.entity;

/**
 * A show (type 0) or click (type 1) event reported to the server.
 */
public class AdEvent {
	private final String appKey;
	private final String uuid;
	private final String requestId;
	private final String adId;
	private final int type;
	private final int platform;
	private final int position;
	private final int count;
	private final String initBackData;
	private final String requestBackData;
	private final String displayTrackerUrl;
	private final String clickTrackerUrl;

	public AdEvent(String appKey, String uuid, String requestId, String adId, int type, int platform, int position,
			int count, String initBackData, String requestBackData, String displayTrackerUrl, String clickTrackerUrl) {
		this.appKey = appKey;
		this.uuid = uuid;
		this.requestId = requestId;
		this.adId = adId;
		this.type = type;
		this.platform = platform;
		this.position = position;
		this.count = count;
		this.initBackData = initBackData;
		this.requestBackData = requestBackData;
		this.displayTrackerUrl = displayTrackerUrl;
		this.clickTrackerUrl = clickTrackerUrl;
	}

	/** The fields as name/value pairs, as the report address takes them. */
	public String[] toParams() {
		// Names sit at even indexes and their values at the following odd index, the layout
		// AdRequest.post walks two at a time. For example, type 1 becomes the pair type and 1.
		// Numbers are sent as decimal text, and null strings stay in the array, where post sends
		// them as empty values.
		return new String[] {"appKey", appKey, "uuid", uuid, "requestId", requestId, "adId", adId,
				"type", String.valueOf(type), "platform", String.valueOf(platform),
				"position", String.valueOf(position), "count", String.valueOf(count),
				"initBackData", initBackData, "requestBackData", requestBackData,
				"displayTrackerUrl", displayTrackerUrl, "clickTrackerUrl", clickTrackerUrl};
	}
}

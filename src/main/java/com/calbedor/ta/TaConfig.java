/*
 * Holds the SDK's settings as one object that only the nested Builder can create. The Builder
 * takes the name, key and media id up front. It starts autoCollect at true, every other flag at
 * false, uploadInterval at 0 and the other strings at null. build then copies each of its fields
 * into a fresh config. After building, only accountEnabled can still be changed, through its
 * setter.
 */
package com.calbedor.ta;

/**
 * 配合{@link com.calbedor.ta.TaSdk#init(android.content.Context, TaConfig)}使用。
 * appName：应用名称。
 * appKey：应用key，对应上报参数里的ak。
 * mpId：媒体ID，对应上报参数里的mpId。
 * autoCollect：默认为true。
 * collectEnabled：true开启采集，false关闭采集，默认是false。
 * uploadInterval：上报间隔时间。
 * locationEnabled：机器码，默认上报空，true开启上报；false不开启，默认为false。
 * logEnabled：IP地址，默认上报空，若开启上报IP，true开启IP上报；false不开启，默认为false。
 * channel：渠道号，对应上报参数里的channel。
 * extraInfo: 预留。
 */
public class TaConfig {
	private String appName;
	private String appKey;
	private long mpId;
	private boolean collectEnabled;
	private boolean autoCollect;
	private boolean accountEnabled;
	private int uploadInterval;
	private boolean locationEnabled;
	private boolean logEnabled;
	private String channel;
	private String extraInfo;

	public String getAppKey() {
		return appKey;
	}

	public boolean getAutoCollect() {
		return autoCollect;
	}

	public String getChannel() {
		return channel;
	}

	public boolean getCollectEnabled() {
		return collectEnabled;
	}

	public boolean getAccountEnabled() {
		return accountEnabled;
	}

	public int getUploadInterval() {
		return uploadInterval;
	}

	public long getMpId() {
		return mpId;
	}

	public boolean getLocationEnabled() {
		return locationEnabled;
	}

	public boolean getLogEnabled() {
		return logEnabled;
	}

	public String getExtraInfo() {
		return extraInfo;
	}

	/**
	 * Changing this after init has no effect on SdkState, which copies accountEnabled once, when
	 * its instance is first created.
	 */
	public void setAccountEnabled(boolean accountEnabled) {
		this.accountEnabled = accountEnabled;
	}

	public String getAppName() {
		return appName;
	}

	/**
	 * Private, so configs come only from Builder.build, which sets every other field right after
	 * this constructor returns.
	 */
	private TaConfig(String appName, String appKey, long mpId) {
		this.appName = appName;
		this.appKey = appKey;
		this.mpId = mpId;
	}

	public static final class Builder {
		private String appName;
		private String appKey;
		private long mpId;
		private boolean collectEnabled;
		private boolean autoCollect = true;
		private boolean accountEnabled;
		private int uploadInterval;
		private boolean locationEnabled;
		private boolean logEnabled;
		private String channel;
		private String extraInfo;

		public Builder(String appName, String appKey, long mpId) {
			this.appName = appName;
			this.appKey = appKey;
			this.mpId = mpId;
		}

		/**
		 * Each call returns a new config, so later Builder calls leave configs already built
		 * unchanged.
		 */
		public TaConfig build() {
            TaConfig config = new TaConfig(appName, appKey, mpId);
            config.channel = channel;
            config.collectEnabled = collectEnabled;
            config.locationEnabled = locationEnabled;
            config.logEnabled = logEnabled;
            config.uploadInterval = uploadInterval;
            config.extraInfo = extraInfo;
            config.autoCollect = autoCollect;
            config.accountEnabled = accountEnabled;
            return config;
        }

		public Builder setCollectEnabled(boolean collectEnabled) {
			this.collectEnabled = collectEnabled;
			return this;
		}

		/**
		 * Stored without a range check; a Builder that never calls this yields 0.
		 */
		public Builder setUploadInterval(int uploadInterval) {
			this.uploadInterval = uploadInterval;
			return this;
		}
	}
}

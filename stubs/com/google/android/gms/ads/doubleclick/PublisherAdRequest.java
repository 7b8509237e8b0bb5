// Stand-in for Google Mobile Ads' PublisherAdRequest: it asks for nothing.
package com.google.android.gms.ads.doubleclick;

public class PublisherAdRequest {
	public static class Builder {
		public PublisherAdRequest build() {
			return new PublisherAdRequest();
		}
	}
}

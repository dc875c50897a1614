// Stand-in for Google's mobile ads request, which can't be had here: an empty request that
// AdView's stand-in ignores.
package com.google.android.gms.ads;

public class AdRequest {

	public static class Builder {

		public AdRequest build() {
			return new AdRequest();
		}
	}
}

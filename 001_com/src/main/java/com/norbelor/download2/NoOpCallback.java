/*
 * An empty RtMarker that invokeRtInterface passes as the callback argument of callSdkFuncAsync.
 */
package com.norbelor.download2;

class NoOpCallback implements RtMarker {
	NoOpCallback() {
	}
}

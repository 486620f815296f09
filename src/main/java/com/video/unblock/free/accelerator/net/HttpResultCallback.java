/*
 * Declares the outcome codes of an HTTP call; only eSuccessful makes HttpCallHandler parse the
 * body, and every other value becomes an HttpResultException.
 */
package com.video.unblock.free.accelerator.net;

/**
 * Interface to define the result callback.
 */
public interface HttpResultCallback {

	enum HttpDownloaderResult {
		eNone,
		eSuccessful,
		eReadError,
		eWriterError,
		eUrlIllegal,
		eOpenUrlError,
		eUploadError,
		eDownloadError,
		eAuthenNeed,
		eAuthenInvalid,
		eNetworkFailure,
		eAuthenInvalidUserid,
		eNativeError,
		eNetworkTimeOut,
		eLoginInvalid,
		eSSLHandshake,
		ErrorUserCancel,
	}

}

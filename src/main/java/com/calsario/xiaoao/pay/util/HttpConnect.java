/*
 * Performs one HTTP GET and returns the response body as a UTF-8 string, or null on any failure.
 * Connect checks the scheme, gets a configured connection from createHttpURLConnection, which asks
 * getUrl for the target, then reads the body with readHttpData. When isCmwap is set, getUrl fills
 * HostName, HostPort and HostUrl and points the request at a fixed gateway address, and
 * createHttpURLConnection then sends the real host and port in a header, so getUrl must run before
 * that header is built. tryCancel uses the connection stored by Connect, so it assumes Connect has
 * already run.
 */
package com.calsario.xiaoao.pay.util;

import android.net.Uri;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class HttpConnect {
	/**
	 * Milliseconds, applied to both connecting and reading, so 15 seconds each.
	 */
	public final int TIME_OUT_DELAY = 15000;
	private HttpURLConnection mHttp;
	private String m_url;
	/**
	 * Checked once in Connect, after the status code arrives and before the body is read.
	 */
	private boolean mIsCancle = false;
	public String HostName = "";
	public String HostPort = "80";
	public String HostUrl = "";
	Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");

	private boolean isCmwap;
			
	public HttpConnect(String url) {
			this.m_url = url;
	}
	
	public HttpConnect(String url,List params) {
		this.m_url = url;
	}

	
	public String Connect() {
		InputStream responsein = null;
		String response = null;
		// The check ignores case, but any other scheme, including https, returns null without
		// connecting.
		if (m_url.toLowerCase().startsWith("http://") == false) {
			return null;
		}
		// A null result here makes getResponseCode throw, and the generic catch below turns that
		// into a null return.
		mHttp = this.createHttpURLConnection(m_url);
		try {
			int status_code = mHttp.getResponseCode();
			// Any other status, including other 2xx codes, is treated as failure.
			if (status_code != 200) {
				return null;
			}
			if (mIsCancle) {
				return null;
			}
			responsein = mHttp.getInputStream();
			response = readHttpData(responsein);
			responsein.close();
			Log.i("Connect_response", response);
			return response;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} catch (Exception e) {
		    e.printStackTrace();
		    return null;
		}
	}
	
	private String readHttpData(InputStream responsein) throws IOException {
		ByteArrayOutputStream sb = new ByteArrayOutputStream(500);
		byte[] buf = new byte[1024];
		int nSize = 0;
		for (;;) {
			nSize = responsein.read(buf);
			// read returns -1 at end of stream, and a zero count also ends the loop.
			if (nSize <= 0) {
				break;
			}
			sb.write(buf, 0, nSize);
		}
		// Decoded once as a whole, so a multibyte character split across reads stays whole.
		return sb.toString("UTF-8");
	}
	
	public boolean tryCancel() {
		mIsCancle = true;
		mHttp.disconnect();
		return true;
	}
	
	public URL getUrl(String url) throws Exception {
        URL mUrl = new URL(url);
        // On CMWAP, requests go through the carrier gateway; the real host is sent in X-Online-Host
        if (isCmwap) {
                // Strips the scheme so the host begins at index 0 for the splits below.
                if (url.startsWith("http://")) {
                        url = url.substring(7);
                }
                boolean isHasPort = url.indexOf(":") > -1;
                if (isHasPort) {
                        // Worked example: "host:8080/a/b" gives HostName "host", HostPort "8080",
                        // HostUrl "a/b"; a URL with no '/' after the host makes substring throw.
                        int z = url.indexOf(":");
                        int y = url.indexOf("/");
                        HostName = url.substring(0, z);
                        HostPort = url.substring(z + 1, y);
                        HostUrl = url.substring(y + 1);
                } else {
                        int y = url.indexOf("/");
                        HostName = url.substring(0, y);
                        // Without an explicit port, HostPort keeps its default "80".
                        HostUrl = url.substring(y + 1);
                }
                // Only the path is kept; the real host reaches the server through the
                // X-Online-Host header instead.
                mUrl = new URL("http://10.0.0.172:80/" + HostUrl);
        }
        return mUrl;
	}
	
	public HttpURLConnection createHttpURLConnection(String url) {
        try {
                URL mUrl=getUrl(url);
                HttpURLConnection mHttpUrlConnection=(HttpURLConnection)mUrl.openConnection();
                mHttpUrlConnection.setConnectTimeout(TIME_OUT_DELAY);
                mHttpUrlConnection.setReadTimeout(TIME_OUT_DELAY);
                mHttpUrlConnection.setRequestMethod("GET");
                mHttpUrlConnection.setRequestProperty("Accept", "text/xml");
                mHttpUrlConnection.setRequestProperty("Accept-Language", "zh-CN");
                mHttpUrlConnection.setRequestProperty("Charset", "UTF-8");

                if (isCmwap) {
                        // Relies on the fields getUrl filled in above for this same URL.
                        mHttpUrlConnection.setRequestProperty("X-Online-Host", HostName + ":" + HostPort);
                }
        return mHttpUrlConnection;
        } catch (Exception e) {
                e.printStackTrace();
                return null;
        }
	}
}

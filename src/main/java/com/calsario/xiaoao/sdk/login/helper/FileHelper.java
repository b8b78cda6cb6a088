/*
 * Wraps the PubUtils lookups of game and app identifiers for a Context, and holds a private reader
 * that turns a bundled asset file into one string.
 */
package com.calsario.xiaoao.sdk.login.helper;

import android.content.Context;
import android.content.res.AssetManager;

import com.calsario.xiaoao.pay.util.PubUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FileHelper{
	
	public static String getGameId(Context context){
		String gameId = PubUtils.getGameID(context);
		if(gameId != null){
			return gameId;
		}
		return null;
	}
	
	public static String getAppId(Context context){
		String app_id = PubUtils.getAppID(context);
		if(app_id != null){
			return app_id;
		}
		return null;
	}
	
	
	/**
	 * 文件读取器方法
	 */
	private static String openFile(Context context,String path){
		StringBuffer sb = null;
		try {
			AssetManager assetManager = context.getResources().getAssets();
			InputStream is = assetManager.open(path);
			// Bytes are decoded as GBK, so an asset saved in another encoding can come out
			// garbled.
			InputStreamReader isr = new InputStreamReader(is, "gbk");
			BufferedReader reader = new BufferedReader(isr);
			sb = new StringBuffer();
			String tempLine = null;
			// readLine drops line endings and nothing is added back, so a file whose lines are
			// "ab" and "cd" yields "abcd".
			while ((tempLine = reader.readLine()) != null) {
				sb.append(tempLine);
			}

			return sb.toString();
		} catch (IOException e) {
		}
		// Reached only when opening or reading throws IOException, in which case the caller gets
		// null.
		return null;
	}
	
}

/*
 * Reads a channel code from the app's own installed package file. GetChannelCode passes the
 * package path to unZip, which scans the zip entries for a file whose name contains
 * META-INF/channel_ and returns what is left of the name once that marker is removed. convert is a
 * separate helper that prints UTF-8 text lines from a byte array to standard output.
 */
package com.calsario.xiaoao.pay.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class GetChannel {	
	public String GetChannelCode(Context c){
		String sourceDir = c.getPackageResourcePath();
		return unZip(sourceDir);
	}

    /**
     * Returns the channel name taken from the first "META-INF/channel_" entry of the APK, or "" if none.
     */
    public String unZip(String zipFile){
		ZipFile zipFile1 = null;  
        ZipEntry entry = null;  
        String metaRoot="META-INF/";
        try {  
            zipFile1 = new ZipFile(new File(zipFile));  
            Enumeration<? extends ZipEntry> entrys = zipFile1.entries();  
            while (entrys.hasMoreElements()) {  
                entry = entrys.nextElement();  
                if (entry.isDirectory()) {  
                } else {  
                	String entryName = entry.getName();  
                	// Uses contains rather than startsWith, so the marker may sit anywhere in the
                	// name; the first matching file entry in zip order wins.
                	if (!entryName.contains(metaRoot+"channel_")) continue;
                    // Every occurrence of the marker is removed, so META-INF/channel_abc yields
                    // "abc".
                    return entry.getName().replace("META-INF/channel_", "");
                }
            }  
        } catch (IOException e) {  
            e.printStackTrace();  
        } finally {
            // Runs on the early return too, so the zip file is released whether or not a match was
            // found.
            try {
                if (zipFile1 != null) zipFile1.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Also reached when the package file cannot be opened or read.
        return "";  
    }

    public static void convert(byte[] b) throws IOException {  
        BufferedReader br = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(b), "UTF-8"));  
   
        for (String line = br.readLine(); line != null; line = br.readLine()) {  
            System.out.println(line);  
        }  
    }  
}

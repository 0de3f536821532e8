/*
 * Makes sure shared libraries stored in the writable directory match the installed package
 * version, then loads them. onLoadNativeLibraries compares the app/version entry of the writable
 * version.ini with the one read through the package reader (flag true). On a mismatch it deletes
 * both stored copies of every library, then loads the list from getNativeLibraries. The lifecycle
 * overrides only defer to ApplicationActivity.
 */
package com.pelverel.templateapplication;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.pelverel.libapplicationkit.ApplicationActivity;
import com.pelverel.libapplicationkit.ApplicationAdapter;
import com.pelverel.libapplicationkit.FileUtils;
import com.pelverel.libapplicationkit.LibraryManager;

import java.io.File;

public class MainActivity extends ApplicationActivity {
	private String[] _nativeLibraries = null;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	// 窗口显示
	@Override
	protected void onResume() {
		super.onResume();
	}

	// 它更像是onResume的副本
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}
	
	// 窗口最小化
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	// 窗口销毁
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	// 当接受到启动一个新的Activity返回结果调用的回调方法时
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 处理消息
	@Override
	public void handleMessage(Message msg) {
	}
	
	@Override
	protected void onLoadNativeLibraries() {
		String writablePath = ApplicationAdapter.getWritablePath();
		// 版本与安装包不一致时删除已下载的so库
		File file = new File(writablePath + "/version.ini");
		// With no version.ini in the writable path there is nothing to compare, so stored
		// libraries are kept and loaded as they are.
		if (file.exists()) {
			try {
				IniReader writableReader = new IniReader(this, writablePath + "/version.ini", false);
				IniReader apkReader = new IniReader(this, "version.ini", true);
				String writableVer = writableReader.getValue("app", "version");
				String apkVer = apkReader.getValue("app", "version");

				// Any difference triggers deletion, not only an older stored version. If either
				// version value is null, compareTo throws, the catch below absorbs it, and nothing
				// is deleted.
				if (apkVer.compareTo(writableVer) != 0) {
					
					deleteSOLibrarys(writablePath); 
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// Runs whether or not deletion happened and whether or not the comparison failed.
		loadSOLibrarys(writablePath);
	}
	
	private String[] getNativeLibraries() {
		// The list is built once and cached. Libraries load in this order, and each name becomes
		// lib<name>.so.
		if (_nativeLibraries == null) {
			_nativeLibraries = new String[] {
			"uuid_shared",
			"googlebreakpad",
			"fmod",
			"fmodstudio",
		    "devicemonitor",
				"app"
			};
		}
	
		return _nativeLibraries;
	}
	
	private void loadSOLibrarys(String writablePath) {
		//load SO libraries
		for(String lib : getNativeLibraries()) {
			// The source path is <writablePath>/dll/lib<name>.so; the file name and bare name are
			// passed alongside it.
			LibraryManager.loadFromSdCard(MainActivity.this, writablePath + "/dll/lib"+lib+".so", "lib"+lib+".so", lib);
		}
	}
	
	private void deleteSOLibrarys(String writablePath) {
		// Removes each library from the private libs directory first, then from the writable dll
		// directory, so neither stale copy remains.
		for(String lib : getNativeLibraries()) {
			String localLibraryName = "lib"+lib+".so";
			deleteSo(localLibraryName);
		}
		for(String lib : getNativeLibraries()) {
			String localLibraryName = "lib"+lib+".so";
			FileUtils.deleteFile(writablePath + "/dll/" + localLibraryName);
		}
	}
	
	private void deleteSo(String localLibraryName) {
		// getDir creates the private directory if it is missing; a library not present there is
		// skipped.
		File libs = getDir("libs", Context.MODE_PRIVATE);
		File soFile = new File(libs, localLibraryName);
		if (soFile.exists()) {
			soFile.delete();
		}
	}
}

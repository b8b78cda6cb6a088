/*
 * Looks up resource ids by name in the app's own package, one method per resource type, each a
 * thin call to Resources.getIdentifier.
 */
package com.calsario.xiaoao.sdk.login.helper;

import android.content.Context;

public class ResourceUtil {
	/**
	 * 获取layout资源ID
	 */
	public static int getLayoutResId(Context context, String layoutName) {
		// getIdentifier returns 0 when no resource of that name and type exists. That 0 is passed
		// straight back to the caller rather than raising an error.
		return context.getResources().getIdentifier(layoutName, "layout",
				context.getPackageName());
	}

	/**
	 * 获取dimens资源ID
	 */
	public static int getDimensResId(Context context, String dimens_name) {
		return context.getResources().getIdentifier(dimens_name, "dimen",
				context.getPackageName());
	}

	/**
	 * 获取图片资源ID
	 */
	public static int getDrawableResId(Context context, String drawable_name) {
		return context.getResources().getIdentifier(drawable_name, "drawable",
				context.getPackageName());
	}

	/**
	 * 获取动画资源ID
	 */
	public static int getAnimResId(Context context, String anim_name) {
		return context.getResources().getIdentifier(anim_name, "anim",
				context.getPackageName());
	}

	/**
	 * 获取控件ID
	 */
	public static int getIdsResId(Context context, String id_name) {
		return context.getResources().getIdentifier(id_name, "id",
				context.getPackageName());
	}

	/**
	 * 获取String资源ID
	 */
	public static int getStringResId(Context context, String string_name) {
		return context.getResources().getIdentifier(string_name, "string",
				context.getPackageName());
	}

	/**
	 * 获取颜色资源ID
	 */
	public static int getColorResId(Context context, String color_name) {
		return context.getResources().getIdentifier(color_name, "color",
				context.getPackageName());
	}

	/**
	 * Same lookup for the raw type, also returning 0 when the name is absent.
	 */
	public static int getRawResId(Context context, String rawName) {
		return context.getResources().getIdentifier(rawName, "raw",
				context.getPackageName());
	}
}

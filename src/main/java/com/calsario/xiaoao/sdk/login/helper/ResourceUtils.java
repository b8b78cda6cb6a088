/*
 * Resolves resource names to ids in the calling app's package, like ResourceUtil but strict: a
 * name that does not resolve throws IllegalArgumentException instead of returning 0. getResId
 * takes the type as a string, and each typed method repeats the same steps with a fixed type.
 * Those fixed types include style, which ResourceUtil lacks. A null Context is the one case that
 * still yields 0.
 */
package com.calsario.xiaoao.sdk.login.helper;

import android.content.Context;
import android.content.res.Resources;

public class ResourceUtils {
	/**
	 * The class holds only static methods; this constructor creates no state.
	 */
	public ResourceUtils() {
	}

	public static int getResId(Context context, String resourceTypeName,
			String resourceName) {
		Resources res = null;
		String packageName = null;
		int resId = 0;

		// With no Context there is nothing to query, so 0 comes back instead of an exception.
		// Callers must still treat 0 as no resource.
		if (context == null) {
			return resId;
		}

		res = context.getResources();
		packageName = context.getPackageName();

		resId = res.getIdentifier(resourceName, resourceTypeName, packageName);

		// Valid resource ids are never 0, so 0 from getIdentifier means the name or type did not
		// match. The message lists name, type and package, for example "resourceName : btn,
		// resourceTypeName : drawable, packageName : " followed by the app package.
		if (resId == 0) {
			throw new IllegalArgumentException("resourceName : " + resourceName
					+ ", resourceTypeName : " + resourceTypeName
					+ ", packageName : " + packageName);
		}

		return resId;
	}

	public static int getLayoutResId(Context context, String resourceName) {
		Resources res = null;
		String packageName = null;
		int resId = 0;

		if (context == null) {
			return resId;
		}

		res = context.getResources();
		packageName = context.getPackageName();

		// Same steps as getResId with the type fixed to layout, so getLayoutResId(ctx, n) behaves
		// like getResId(ctx, "layout", n).
		resId = res.getIdentifier(resourceName, "layout", packageName);

		if (resId == 0) {
			throw new IllegalArgumentException("resourceName : " + resourceName
					+ ", resourceTypeName : " + "layout" + ", packageName : "
					+ packageName);
		}

		return resId;
	}

	public static int getDimensResId(Context context, String resourceName) {
		Resources res = null;
		String packageName = null;
		int resId = 0;

		if (context == null) {
			return resId;
		}

		res = context.getResources();
		packageName = context.getPackageName();

		// This yields the dimension's id only; reading the size from it is left to the caller.
		resId = res.getIdentifier(resourceName, "dimen", packageName);

		if (resId == 0) {
			throw new IllegalArgumentException("resourceName : " + resourceName
					+ ", resourceTypeName : " + "dimen" + ", packageName : "
					+ packageName);
		}

		return resId;
	}

	public static int getDrawableResId(Context context, String resourceName) {
		Resources res = null;
		String packageName = null;
		int resId = 0;

		if (context == null) {
			return resId;
		}

		res = context.getResources();
		packageName = context.getPackageName();

		resId = res.getIdentifier(resourceName, "drawable", packageName);

		if (resId == 0) {
			throw new IllegalArgumentException("resourceName : " + resourceName
					+ ", resourceTypeName : " + "drawable" + ", packageName : "
					+ packageName);
		}

		return resId;
	}

	public static int getAnimResId(Context context, String resourceName) {
		Resources res = null;
		String packageName = null;
		int resId = 0;

		if (context == null) {
			return resId;
		}

		res = context.getResources();
		packageName = context.getPackageName();

		resId = res.getIdentifier(resourceName, "anim", packageName);

		if (resId == 0) {
			throw new IllegalArgumentException("resourceName : " + resourceName
					+ ", resourceTypeName : " + "anim" + ", packageName : "
					+ packageName);
		}

		return resId;
	}

	public static int getIdsResId(Context context, String resourceName) {
		Resources res = null;
		String packageName = null;
		int resId = 0;

		if (context == null) {
			return resId;
		}

		res = context.getResources();
		packageName = context.getPackageName();

		// The id type covers view ids, the kind passed to findViewById.
		resId = res.getIdentifier(resourceName, "id", packageName);

		if (resId == 0) {
			throw new IllegalArgumentException("resourceName : " + resourceName
					+ ", resourceTypeName : " + "id" + ", packageName : "
					+ packageName);
		}

		return resId;
	}

	public static int getStringResId(Context context, String resourceName) {
		Resources res = null;
		String packageName = null;
		int resId = 0;

		if (context == null) {
			return resId;
		}

		res = context.getResources();
		packageName = context.getPackageName();

		resId = res.getIdentifier(resourceName, "string", packageName);

		if (resId == 0) {
			throw new IllegalArgumentException("resourceName : " + resourceName
					+ ", resourceTypeName : " + "string" + ", packageName : "
					+ packageName);
		}

		return resId;
	}

	public static int getColorResId(Context context, String resourceName) {
		Resources res = null;
		String packageName = null;
		int resId = 0;

		if (context == null) {
			return resId;
		}

		res = context.getResources();
		packageName = context.getPackageName();

		// Color lookup returns the resource id only; turning it into a color value is left to the
		// caller.
		resId = res.getIdentifier(resourceName, "color", packageName);

		if (resId == 0) {
			throw new IllegalArgumentException("resourceName : " + resourceName
					+ ", resourceTypeName : " + "color" + ", packageName : "
					+ packageName);
		}

		return resId;
	}

	public static int getStyleResId(Context context, String resourceName) {
		Resources res = null;
		String packageName = null;
		int resId = 0;

		if (context == null) {
			return resId;
		}

		res = context.getResources();
		packageName = context.getPackageName();

		// Style lookup has no counterpart in ResourceUtil. A style name that does not exist throws
		// like every other type here.
		resId = res.getIdentifier(resourceName, "style", packageName);

		if (resId == 0) {
			throw new IllegalArgumentException("resourceName : " + resourceName
					+ ", resourceTypeName : " + "style" + ", packageName : "
					+ packageName);
		}

		return resId;
	}
}

/*
 * Scales pixel sizes from a reference layout to the current screen. init reads the display and
 * builds two shared instances, a vertical one whose width is the shorter side and a horizontal one
 * whose width is the longer side. Each takes its reference sizes from Constant.DEFAULT_WIDTH and
 * DEFAULT_HEIGHT in matching order. The adjust methods scale a size by the screen-to-reference
 * ratio on one axis, optionally corrected by density, and clamp it to that axis's pixel count.
 * adjustView applies them to a view tree, and a tag ensures each view is scaled once.
 */
package com.lorbetec.kwlibrary.exit;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 适配不同分辨率的工具类
 *
 */
public class MultiScreenTool {
	private static MultiScreenTool instanceVertical;
	private static MultiScreenTool instanceHorizontal;

	private String debugId;

	public DisplayMetrics displayMetrics = null;

	public int defaultX = 0;
	public int defaultY = 0;
	/**
	 * Reference density that the measured screen density in nowDensity is weighed against in the
	 * density-corrected adjust methods.
	 */
	public float defaultDensity = 1.5f;
	public float nowDensity = 0;
	private int tagId;
	/**
	 * Set only by init with a non-null activity; checkWidthAndHeight reads the display through it.
	 */
	static Activity activity;

	private MultiScreenTool(int default_x, int default_y, float environment_density) {
		defaultX = default_x;
		defaultY = default_y;
		nowDensity = environment_density;
	}

	public String getDebugId() {
		return debugId;
	}

	public void setDebugId(View view) {
		this.debugId = getViewCode(view);
	}

	/**
	 * 初始化单例
	 * 
	 * @param activie
	 */
	public static void init(Activity activie) {
		DisplayMetrics displayMetricsVertical = new DisplayMetrics();
		DisplayMetrics displayMetricsHorizontal = new DisplayMetrics();
		if (activie == null) {
			displayMetricsVertical.heightPixels = 480;
			displayMetricsVertical.widthPixels = 800;
			displayMetricsVertical.xdpi = 240.0f;
			displayMetricsVertical.ydpi = 240.0f;
			displayMetricsVertical.density = 1.5f;
		} else {
			activity = activie;
			// 无论什么方向，单例里面都保存着竖屏和横屏两个对象
			WindowManager windowManager = activity.getWindowManager();

			Display display = windowManager.getDefaultDisplay();
			display.getMetrics(displayMetricsVertical);

			// 重新构建一个宽高互换的屏幕参数
			displayMetricsHorizontal.heightPixels = displayMetricsVertical.widthPixels;
			displayMetricsHorizontal.widthPixels = displayMetricsVertical.heightPixels;
			displayMetricsHorizontal.xdpi = displayMetricsVertical.ydpi;
			displayMetricsHorizontal.ydpi = displayMetricsVertical.xdpi;
			displayMetricsHorizontal.density = displayMetricsVertical.density;

			// Both instances get the same measured density; only the order of the reference width
			// and height differs.
			instanceVertical = new MultiScreenTool(Constant.DEFAULT_WIDTH, Constant.DEFAULT_HEIGHT, displayMetricsVertical.density);
			instanceHorizontal = new MultiScreenTool(Constant.DEFAULT_HEIGHT, Constant.DEFAULT_WIDTH, displayMetricsVertical.density);

			// 看哪个宽度大，知道默认状态下的屏幕是横屏还是竖屏
			if (displayMetricsVertical.widthPixels < displayMetricsVertical.heightPixels) {
				// The narrower side always becomes the vertical instance's width. A 720x1280
				// display and a 1280x720 display both give the vertical instance 720x1280 and the
				// horizontal one 1280x720.
				instanceVertical.displayMetrics = displayMetricsVertical;
				instanceHorizontal.displayMetrics = displayMetricsHorizontal;
			} else {
				instanceHorizontal.displayMetrics = displayMetricsVertical;
				instanceVertical.displayMetrics = displayMetricsHorizontal;
			}

			// The id of the resource named view_tag_id is the key for the already-adjusted mark
			// that adjustView and getAdjustLayoutParamsForImageView check.
			instanceVertical.tagId = activity.getResources().getIdentifier("view_tag_id", "id",
					activity.getPackageName());
			instanceHorizontal.tagId = activity.getResources().getIdentifier("view_tag_id", "id",
					activity.getPackageName());
		}
	}

	public static MultiScreenTool singleTonVertical() {
		// The first call builds both instances from Constant.currentActivity, so the horizontal
		// accessor then finds its instance ready as well.
		if (instanceVertical == null) {
			init(Constant.currentActivity);
		}

		return instanceVertical;
	}

	public static MultiScreenTool singleTonHolizontal() {
		if (instanceHorizontal == null) {
			init(Constant.currentActivity);
		}
		return instanceHorizontal;
	}

	public int getScreenXDp() {
		return displayMetrics.widthPixels;
	}

	public int getScreenYDp() {
		return displayMetrics.heightPixels;
	}

	/**
	 * 基准窗口大小为800*480,简单的起到适配X轴的功能 首先看下窗口大小是否饱和，然后再根据值本身大小定下比例
	 * 
	 */
	public int adjustX(int size) {
		// size * widthPixels / defaultX is integer arithmetic, so it truncates before the float
		// density factor, and + 0.5f then rounds. With defaultX 480, widthPixels 720 and density
		// 2.0, adjustX(100) gives 100*720/480 = 150, then 150*1.5/2.0 + 0.5 = 113.
		int real_size = (int) (size * displayMetrics.widthPixels / defaultX * defaultDensity
				/ nowDensity + 0.5f);
		return real_size > displayMetrics.widthPixels ? displayMetrics.widthPixels : real_size;
	}

	/**
	 * 用于textSize方式的适配
	 */
	private float adjustXInFloat(float size) {
		// Same formula as adjustX but in float throughout, so a text size is not truncated by the
		// first division; it is clamped to the width in pixels too.
		float real_size = size * displayMetrics.widthPixels / defaultX * defaultDensity
				/ nowDensity + 0.5f;
		return real_size > displayMetrics.widthPixels ? displayMetrics.widthPixels : real_size;
	}

	/**
	 * 基准窗口大小为800*480,简单的起到适配Y轴的功能 首先看下窗口大小是否饱和，然后再根据值本身大小定下比例
	 */
	public int adjustY(int size) {
		int real_size = (int) (size * displayMetrics.heightPixels / defaultY * defaultDensity / nowDensity + 0.5f);
		return real_size > displayMetrics.heightPixels ? displayMetrics.heightPixels : real_size;
	}

	/**
	 * 基准窗口大小为800*480,简单的起到适配X轴的功能 首先看下窗口大小是否饱和，然后再根据值本身大小定下比例 这个方法仅在Dp转px的时候使用
	 */
	public int adjustDpX(int size) {

		// The density factor is inverted compared to adjustX: with the same numbers, 100 becomes
		// 150*2.0/1.5 + 0.5 = 200.5, truncated to 200.
		int real_size = (int) (size * displayMetrics.widthPixels / defaultX * nowDensity
				/ defaultDensity + 0.5f);

		return real_size > displayMetrics.widthPixels ? displayMetrics.widthPixels : real_size;
	}

	/**
	 * 基准窗口大小为800*480,简单的起到适配Y轴的功能 首先看下窗口大小是否饱和，然后再根据值本身大小定下比例
	 * 这个方法仅在Dp转px的时候使用
	 */
	public int adjustDpY(int size) {

		int real_size = (int) (size * displayMetrics.heightPixels / defaultY * nowDensity
				/ defaultDensity + 0.5f);

		return real_size > displayMetrics.heightPixels ? displayMetrics.heightPixels : real_size;
	}

	/**
	 * margin等小于1 的尺寸不调用
	 */
	public int adjustXIgnoreDensity(int size) {
		// Pure screen ratio with integer division and no rounding: 100 at 720 over 480 gives 150,
		// while 1 at 700 over 480 gives 1 with the remainder dropped.
		int real_size = size * displayMetrics.widthPixels / defaultX;
		return real_size > displayMetrics.widthPixels ? displayMetrics.widthPixels : real_size;
	}

	/**
	 * margin等小于1 的尺寸不调用
	 */
	public int adjustYIgnoreDensity(int size) {
		int real_size = size * displayMetrics.heightPixels / defaultY;
		return real_size > displayMetrics.heightPixels ? displayMetrics.heightPixels : real_size;
	}

	/**
	 * 按比例调整view及其子view，并监听子view变化
	 * 
	 * @param view
	 */
	public void adjustView(View view) {
		adjustView(view, true);
	}

	/**
	 * 
	 * @param view
	 * @param listen
	 *            true 为ViewGroup注册子view变化监听
	 */
	public void adjustView(View view, boolean listen) {
		// A view without layout params is skipped entirely, children included.
		if (view.getLayoutParams() == null) {
			return;
		}

		if (view instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup) view;

			// Children are visited before the parent's own tag check, so a tagged parent still
			// passes the call down; each child's own tag keeps it from being scaled twice.
			for (int i = 0; i < vg.getChildCount(); i++) {
				this.adjustView(vg.getChildAt(i), listen);
			}

			// This tool is handed to a HierarchyChangeListener on every group visited while listen
			// is true, including groups already tagged.
			if (listen) {
				vg.setOnHierarchyChangeListener(new HierarchyChangeListener(this));
			}

		}
		// 进行过适配的不在运行
		if (view.getTag(tagId) != null) {
			return;
		}

		// 记录此view为以调整
		view.setTag(tagId, true);

		if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {

			ViewGroup.MarginLayoutParams mparam = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
			// A fixed height is scaled. WRAP_CONTENT is replaced by the scaled measured height
			// once the view has been measured, turning it into a fixed size, while MATCH_PARENT is
			// left as it is.
			if (mparam.height > 0) {
				mparam.height = adjustY(mparam.height);
			} else if (mparam.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
				int measureHeight = view.getMeasuredHeight();
				if (measureHeight != 0) {
					mparam.height = adjustY(measureHeight);
				}
			}
			if (mparam.width > 0) {
				mparam.width = adjustX(mparam.width);
			} else if (mparam.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
				int measureWidth = view.getMeasuredWidth();
				if (measureWidth != 0) {
					mparam.width = adjustX(measureWidth);
				}
			}

			// Margins are scaled even when zero, which keeps them at zero since 0 + 0.5 truncates
			// to 0.
			mparam.leftMargin = adjustX(mparam.leftMargin);
			mparam.topMargin = adjustY(mparam.topMargin);
			mparam.bottomMargin = adjustY(mparam.bottomMargin);
			mparam.rightMargin = adjustX(mparam.rightMargin);

			view.setLayoutParams(mparam);

			view.setPadding(adjustX(view.getPaddingLeft()), adjustY(view.getPaddingTop()),
					adjustX(view.getPaddingRight()), adjustY(view.getPaddingBottom()));

		} else if (view.getLayoutParams() instanceof ViewGroup.LayoutParams) {

			// For any other non-null params, sizes and padding are scaled the same way, with no
			// margins to adjust.
			ViewGroup.LayoutParams mparam = view.getLayoutParams();
			if (mparam.height > 0) {
				mparam.height = adjustY(mparam.height);
			} else if (mparam.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
				int measureHeight = view.getMeasuredHeight();
				if (measureHeight != 0) {
					mparam.height = adjustY(measureHeight);
				}
			}
			if (mparam.width > 0) {
				mparam.width = adjustX(mparam.width);
			} else if (mparam.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
				int measureWidth = view.getMeasuredWidth();
				if (measureWidth != 0) {
					mparam.width = adjustX(measureWidth);
				}
			}

			view.setLayoutParams(mparam);

			view.setPadding(adjustX(view.getPaddingLeft()), adjustY(view.getPaddingTop()),
					adjustX(view.getPaddingRight()), adjustY(view.getPaddingBottom()));

		}

		if (view instanceof TextView) {
			TextView tv = (TextView) view;
			// getTextSize returns pixels, so the scaled value is set back in COMPLEX_UNIT_PX.
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, adjustXInFloat(tv.getTextSize()));
		}
	}

	

	private String getViewCode(View view) {
		StringBuffer sb = new StringBuffer();
		sb.append(view.hashCode()).append("_").append(view.getId());
		return sb.toString();
	}

	public ViewGroup.LayoutParams getAdjustLayoutParamsForImageView(ImageView iv) {
		// 进行过适配的不在运行
		if (iv.getTag(tagId) != null) {
			return iv.getLayoutParams();
		}
		iv.setTag(tagId, true);
		// Expects a background drawable. Its minimum size is scaled by screen ratio only, and the
		// new params are returned without being set on the view.
		int minWidth = adjustXIgnoreDensity(iv.getBackground().getMinimumWidth());
		int minHeight = adjustYIgnoreDensity(iv.getBackground().getMinimumHeight());
		return new ViewGroup.LayoutParams(minWidth, minHeight);
	}

	// 按当前屏幕方向更新displayMetrics中的宽高
	public void checkWidthAndHeight() {

		// Each instance keeps its orientation and only refreshes the pixel counts. A vertical
		// instance holding 720x1280 still holds 720x1280 after the display reports 1280x720,
		// because the sides are swapped back. Equal sides count as portrait.
		DisplayMetrics displayMetricsNew = new DisplayMetrics();

		activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetricsNew);

		// 当前为横屏
		if (displayMetricsNew.widthPixels > displayMetricsNew.heightPixels) {
			// 老的 也是按横屏调整的，那宽得一边就是widthPixels 否则是heightPixels
			if (displayMetrics.widthPixels > displayMetrics.heightPixels) {
				displayMetrics.widthPixels = displayMetricsNew.widthPixels;
				displayMetrics.heightPixels = displayMetricsNew.heightPixels;
			} else {
				displayMetrics.widthPixels = displayMetricsNew.heightPixels;
				displayMetrics.heightPixels = displayMetricsNew.widthPixels;
			}
		} else {
			// 竖屏
			if (displayMetrics.widthPixels > displayMetrics.heightPixels) {
				displayMetrics.widthPixels = displayMetricsNew.heightPixels;
				displayMetrics.heightPixels = displayMetricsNew.widthPixels;
			} else {
				displayMetrics.widthPixels = displayMetricsNew.widthPixels;
				displayMetrics.heightPixels = displayMetricsNew.heightPixels;
			}
		}
	}

	public void unRegisterView(View view) {
	}
}

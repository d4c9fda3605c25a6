package app.model;

import androidx.appcompat.widget.z_2;

/**
 * Plain holder of layout values; toLayout reads only width and height.
 */
public class RouteStop {
	public String code;
	public int width;
	public int height;
	public double pivotX;
	public double pivotY;
	public double marginLeft;
	public double marginTop;
	public double marginRight;
	public double marginBottom;
	public double scaleX;
	public double scaleY;
	public double offsetX;
	public double offsetY;
	public String text;
	public int count;
	public int minLines;
	public int maxLines;
	public int gravity;
	public String label;
	public String hint;
	public int paddingX;
	public int paddingY;
	public int flags;
	public String hintText;
	public int ellipsize;
	public String title;
	public String subtitle;
	public String caption;
	public Long parentId;
	public long updatedAt;
	public long timeStamp;
	public String tag;
	/**
	 * Only width and height reach the result, through w and x. The other fields are not used here.
	 */
	public z_2 toLayout() {
		z_2 ended = new z_2(10);
		ended.w(width);
		ended.x(height);
		return ended;
	}
}

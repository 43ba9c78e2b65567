/*
 * Shows a drawable image in a small dialog placed at a percentage position on the screen. The
 * image is scaled from stored reference screen dimensions to the current screen size. layoutImage
 * runs on every show, building a new layout and sizing the window. A click on the image reports
 * the ad id to AdTimes.
 */
package com.a.a.a.a.popup;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ads.util.LoggerUtil;
import com.ads.sdk.common.mediation.manager.ScreenHelper;
import com.ads.sdk.common.mediation.util.PrefUtil;
import com.app.AdTimes;

public class ImageAdDialog extends Dialog {

  private String adId;
  private int xPercent;//图片左上角在屏幕X方向所占比例，取值范围0-100
  private int yPercent;//图片左上角在屏幕Y方向所占比例，取值范围0-100
  private String imageName;
  private int width;
  private int height;
  private Context context;

  protected ImageAdDialog() {
    super(null);
  }

  public ImageAdDialog(Context context, String adId, int xPercent, int yPercent, String imageName, int width, int height) {
    super(context);
    this.context = context;
    this.adId = adId;
    this.xPercent = xPercent;
    this.yPercent = yPercent;
    this.imageName = imageName;
    this.width = width;
    this.height = height;
  }

  //屏幕分辨率下图片显示图片最佳大小
  public void layoutImage() {
    LinearLayout layout = null;
    try {
      Window win = getWindow();
      WindowManager.LayoutParams params = win.getAttributes();
      Point screenSize = ScreenHelper.getInstance().getScreenSize();
      int x = screenSize.x;
      int y = screenSize.y;
      LoggerUtil.logDebug("X:" + x + "Y:" + y);
      int screenWidth = 0;
      int screenHeight = 0;
      // In portrait the stored width and height swap roles, so the reference size matches the
      // current orientation. Non-numeric stored values make parseInt throw, and the dialog then
      // gets no content.
      if (x < y) {
        screenWidth = Integer.parseInt(PrefUtil.getString("screen_height", ""));
        screenHeight = Integer.parseInt(PrefUtil.getString("screen_width", ""));
      } else {
        screenWidth = Integer.parseInt(PrefUtil.getString("screen_width", ""));
        screenHeight = Integer.parseInt(PrefUtil.getString("screen_height", ""));
      }
      // Scales the designed size by the current size over the reference size. For example, width
      // 300 with a 1920 reference on a 1080-wide screen gives 300*1080/1920 = 168 after integer
      // division.
      int width = this.width * x / screenWidth;
      int height = this.height * y / screenHeight;
      // Nothing is laid out unless a drawable named imageName exists.
      int resId = getResourceId(context, imageName, "drawable");
      if (resId > 0) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        ImageView imageView = new ImageView(context);
        // A null bitmap still adds an empty ImageView, sized and positioned as usual.
        if (bitmap != null) {
          imageView.setImageBitmap(bitmap);
          LoggerUtil.logWarning("\u56fe\u7247\u5df2\u7ecf\u6dfb\u52a0\u81f3layout");
        }
        if (layout == null) {
          layout = new LinearLayout(context);
        }
        imageView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            // adId must be numeric text, since it is parsed on each click.
            AdTimes.onAdClick(Integer.parseInt(ImageAdDialog.this.adId));
          }
        });
        layout.addView(imageView);
        win.setGravity(Gravity.TOP | Gravity.LEFT);
        // Positions by percent of the free space, so 0 is flush left and 100 flush right. For
        // example, xPercent 50 on a 1080 screen with width 168 gives 50*912/100 = 456, which
        // centres the image.
        params.x = (int) (xPercent * (x - width) / 100.0);
        params.y = (int) (yPercent * (y - height) / 100.0);
        params.width = width;
        params.height = height;
        win.setAttributes(params);
        this.setCanceledOnTouchOutside(true);
        this.setContentView(layout);
      }
    } catch (Exception e) {
      LoggerUtil.logException(e);
    } catch (Error e) {
      e.printStackTrace();
    }
  }

  @Override
  public void show() {
    super.show();
    // Each show rebuilds the layout and scales the given width and height afresh.
    layoutImage();
  }

  private int getResourceId(Context context, String resourceName, String resourceType) {
    // Stays -1 if the lookup throws, while getIdentifier itself returns 0 when no such resource
    // exists; both fail the resId > 0 check.
    int resourceId = -1;
    try {
      resourceId = context.getApplicationContext().getResources().
          getIdentifier(resourceName, resourceType, context.getPackageName());
    } catch (Exception e) {
      e.printStackTrace();
    }
    return resourceId;
  }
}
